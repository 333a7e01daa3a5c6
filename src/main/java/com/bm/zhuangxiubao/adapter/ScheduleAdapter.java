/*
 * Builds a 42-cell month grid for a progress calendar: leading cells show the previous month's
 * last days in gray, then this month's days in black, then the next month's first days in gray.
 * The constructor, setDate and setList fix the layout through Firstday, the grid index of day 1,
 * and the lengths of this and the previous month; setList also supplies the per-day records and
 * setJieDuanInfo the stage date ranges. None of these setters calls notifyDataSetChanged, so
 * callers must refresh the grid after them. getView derives every cell from its position and this
 * shared state.
 */
package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.DailyBean;
import com.bm.zhuangxiubao.bean.ProjectStageListBean;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 进度表item适配器
 */
public class ScheduleAdapter extends BaseAdapter {
	/**
	 * getView sets its counters (predays, currentday, nextMonthday) from the position on every
	 * call, so day numbers do not depend on the order in which cells are bound.
	 */
	private Context context;
	private int Firstday;// 当月第一天是星期几
	private int daysofMonth;// 当月天数
	private int daysofPreMonth;// 上个月的天数
	private int currentday;// 输入的表格的日期
	private int nextMonthday;// 下个月的日期
	private int predays;
	private SharedPreferences preferences;

	private int mYear, mMonth;
	/**
	 * Side in pixels of each cell's square background, set once in the constructor.
	 */
	private int every_width;
	private String isprojectstart;

	private ArrayList<DailyBean> arrayList;
	private ArrayList<ProjectStageListBean> projectStageList;

	/**
	 * Today's date, read once in the constructor; the today highlight in getView uses this
	 * snapshot, not the clock at bind time.
	 */
	int today, month, year;

	private long nowtime;

	public ScheduleAdapter(Context context, int Firstday, int Year, int Month) {
		this.context = context;
		// Integer division drops the remainder: 945 px left after the margin gives 135 px per
		// column, and 950 px gives 135 too.
		int total_width = StaticField.SCREEN_WIDHT - Tools.dip2px(context, 45);
		every_width = total_width / 7;
		this.Firstday = Firstday;
		this.mYear = Year;
		this.mMonth = Month;
		// The previous month's length is needed to number the gray leading cells.
		daysofMonth = Tools.getDaysByYearMonth(Year, Month);
		daysofPreMonth = Tools.getDaysByYearMonth(Year, Month - 1);

		Calendar calendar = Calendar.getInstance();
		today = calendar.get(Calendar.DATE);
		System.out.println("today=====" + today);
		month = calendar.get(Calendar.MONTH);
		System.out.println("month========" + month);
		year = calendar.get(Calendar.YEAR);

	}

	public void setList(ArrayList<DailyBean> arrayList, int Firstday, int Year,
			int Month) {
		// The list is kept by reference; entry i is read as the record for day i + 1 of the month
		// passed here.
		this.arrayList = arrayList;
		this.Firstday = Firstday;
		this.mYear = Year;
		this.mMonth = Month;
		daysofMonth = Tools.getDaysByYearMonth(Year, Month);
		daysofPreMonth = Tools.getDaysByYearMonth(Year, Month - 1);
		// A new month starts the counter again from 1; getView then sets it from each position.
		currentday = 1;

	}

	public void setJieDuanInfo(ArrayList<ProjectStageListBean> projectStageList) {
		this.projectStageList = projectStageList;
	}

	/**
	 * The month's and the previous month's lengths are recomputed here. The daily list stays as
	 * it was.
	 */
	public void setDate(int Firstday, int Year, int Month) {
		this.Firstday = Firstday;
		this.mYear = Year;
		this.mMonth = Month;
		daysofMonth = Tools.getDaysByYearMonth(Year, Month);
		daysofPreMonth = Tools.getDaysByYearMonth(Year, Month - 1);
		currentday = 1;
		System.out.println("Firstday=======" + Firstday);
		System.out.println("Year,month=======" + Year + "," + Month);
		System.out.println("daysofMonth=======" + daysofMonth);

	}

	@Override
	public int getCount() {

		// Six rows of seven cells, enough for a 31-day month whose day 1 sits at index 6 (6 + 31 =
		// 37 cells).
		return 42;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCurrentday(int currentday) {
		// getView recomputes currentday from the position before reading it, so a value set here
		// does not carry into the next bound cell.
		this.currentday = currentday;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cell, null);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.iv_background = (ImageView) convertView
					.findViewById(R.id.iv_background);
			holder.iv_pen = (ImageView) convertView.findViewById(R.id.iv_pen);
			holder.iv_dun = (ImageView) convertView.findViewById(R.id.iv_dun);

			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.iv_bottom = (ImageView) convertView
					.findViewById(R.id.iv_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A reused cell may still show another day's state, so background, pen and reply icon
		// start cleared; the day numbers follow from the position alone.
		holder.iv_background.setBackgroundColor(0);
		holder.iv_pen.setVisibility(View.GONE);
		holder.iv_dun.setVisibility(View.GONE);
		// Example with Firstday 3, a 30-day month and a 31-day previous month: position 0 gives
		// predays 29, position 3 gives currentday 1, position 33 gives nextMonthday 1 and position
		// 34 gives 2.
		predays = daysofPreMonth - Firstday + 1 + position;
		currentday = position - Firstday + 1;
		nextMonthday = position - Firstday - daysofMonth + 1;
		// Cells before day 1 or after the last day get no stage marker and skip the record lookup;
		// with Firstday 3 and 30 days, only positions 3 to 32 fall inside.
		if (position - Firstday < 0 || position - Firstday > daysofMonth - 1) {
			holder.iv_bottom.setVisibility(View.GONE);
		} else {
			// There is one entry per day, with entry 0 being day 1, so the list needs at least
			// daysofMonth entries. When it is empty, the background, pen and reply icons stay
			// cleared.
			if (!Tools.isEmptyList(arrayList)) {
				if (arrayList.get(position - Firstday).getMflag() == 1) {
					System.out.println("mMonth==========" + mMonth);
					holder.iv_background.setBackgroundColor(context
							.getResources().getColor(R.color.btn_red));
				} else {
					// currentday equals this cell's day number here, because it is only advanced
					// further down.
					if (mYear == year && mMonth == month + 1 && today == currentday) {
						holder.iv_background
								.setBackgroundColor(context.getResources()
										.getColor(R.color.bg_schedule_1));
					} else {
						holder.iv_background.setBackgroundColor(0);
					}

				}
				// Notes "0" hides the pen and any other value shows it; getNotes must not return
				// null, or equals throws.
				if (arrayList.get(position - Firstday).getNotes().equals("0")) {
					holder.iv_pen.setVisibility(View.GONE);
				} else {
					holder.iv_pen.setVisibility(View.VISIBLE);
				}
				// Replys "0" hides the icon, "1" shows iv_dun_1, and any other value shows
				// iv_dun_0.
				if (arrayList.get(position - Firstday).getReplys().equals("0")) {
					holder.iv_dun.setVisibility(View.GONE);
				} else if (arrayList.get(position - Firstday).getReplys()
						.equals("1")) {
					holder.iv_dun.setVisibility(View.VISIBLE);
					holder.iv_dun.setImageResource(R.drawable.iv_dun_1);
				} else {
					holder.iv_dun.setImageResource(R.drawable.iv_dun_0);

					holder.iv_dun.setVisibility(View.VISIBLE);
				}
			}

			// 阶段
			holder.iv_bottom.setVisibility(View.GONE);
			// The marker was hidden just above, so only a stage whose dates cover this day makes
			// it visible.
			if (!Tools.isEmptyList(projectStageList)) {
				// The cell's date is built as year-month-day from mYear, mMonth and the day number
				// and turned into milliseconds by Tools, so it compares with each stage's begin
				// and end the same way; Long.parseLong throws NumberFormatException if that string
				// is not numeric.
				long current = Long.parseLong(Tools.getTimeMillisByDate(mYear
						+ "-" + mMonth + "-" + (position - Firstday + 1)));
				// Stages are checked in list order and the loop never breaks, so when ranges
				// overlap the last matching stage sets the icon.
				for (int i = 0; i < projectStageList.size(); i++) {
					long begin = Long.parseLong(Tools
							.getTimeMillisByDate(projectStageList.get(i)
									.getStagebegin()));
					long end = Long.parseLong(Tools
							.getTimeMillisByDate(projectStageList.get(i)
									.getStageend()));
					// A day equal to begin takes the first icon set for its stage id; a day
					// strictly between begin and end takes the second set below; the end day
					// matches neither test unless it equals begin.
					if (current == begin) {
						if (projectStageList.get(i).getStageid().equals("5")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_green_0);
						} else if (projectStageList.get(i).getStageid()
								.equals("6")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_blue_0);
						} else if (projectStageList.get(i).getStageid()
								.equals("7")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_yellow_0);
						} else if (projectStageList.get(i).getStageid()
								.equals("8")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_orange_0);
						} else if (projectStageList.get(i).getStageid()
								.equals("9")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_red_0);
						} else if (projectStageList.get(i).getStageid()
								.equals("10")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_zi_0);
						} else if (projectStageList.get(i).getStageid()
								.equals("1")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_light_blue);
						} else if (projectStageList.get(i).getStageid()
								.equals("2")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_light_yellow);
						} else if (projectStageList.get(i).getStageid()
								.equals("3")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_light_green);
						} else if (projectStageList.get(i).getStageid()
								.equals("4")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_light_red);
						}

						holder.iv_bottom.setVisibility(View.VISIBLE);
					} else if (current > begin && current < end) {
						if (projectStageList.get(i).getStageid().equals("5")) {
							System.out
									.println("---------------------------------");
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_green_1);
						} else if (projectStageList.get(i).getStageid()
								.equals("6")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_blue_1);
						} else if (projectStageList.get(i).getStageid()
								.equals("7")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_yellow_1);
						} else if (projectStageList.get(i).getStageid()
								.equals("8")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_orange_1);
						} else if (projectStageList.get(i).getStageid()
								.equals("9")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_qi_red_1);
						} else if (projectStageList.get(i).getStageid()
								.equals("10")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_zi_1);
						} else if (projectStageList.get(i).getStageid()
								.equals("1")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_light_blue);
						} else if (projectStageList.get(i).getStageid()
								.equals("2")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_light_yellow);
						} else if (projectStageList.get(i).getStageid()
								.equals("3")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_light_green);
						} else if (projectStageList.get(i).getStageid()
								.equals("4")) {
							holder.iv_bottom.setImageResource(R.drawable.iv_light_red);
						}

						holder.iv_bottom.setVisibility(View.VISIBLE);
					}
				}

			}
		}

		// 上一个月
		if (position < Firstday) {
			// At position 0 the value equals the one computed above; the increment after printing
			// is discarded because the next call recomputes predays from its position.
			if (position == 0) {
				predays = daysofPreMonth - Firstday + 1;
				holder.tv_day.setText(predays + "");
				holder.tv_day.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				predays++;
			} else {
				holder.tv_day.setText(predays + "");
				holder.tv_day.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				predays++;
			}
		}
		// 本月
		if (currentday <= daysofMonth) {
			// currentday is below 1 for the leading cells, which print nothing here. Once it passes
			// daysofMonth, the remaining cells take the next-month branch.
			if (Firstday == position) {
				// At position Firstday the formula above already yields 1, so this assignment
				// keeps that value.
				currentday = 1;
				holder.tv_day.setText(currentday + "");
				holder.tv_day.setTextColor(context.getResources().getColor(
						R.color.black));
			} else if (position > Firstday) {
				holder.tv_day.setText(currentday + "");
				holder.tv_day.setTextColor(context.getResources().getColor(
						R.color.black));
			}
			// Incrementing only affects this call's counter; the next cell recomputes it from its
			// position.
			currentday++;
		} else {
			// 下个月
			if (position == daysofMonth + Firstday) {
				// Position daysofMonth + Firstday is the first cell after the month, e.g. 33 for a
				// 30-day month starting at index 3; the formula above already yields 1 there.
				nextMonthday = 1;
				holder.tv_day.setText(nextMonthday + "");
				holder.tv_day.setTextColor(context.getResources().getColor(
						R.color.text_gray));
			} else if (position > daysofMonth + Firstday) {
				holder.tv_day.setText(nextMonthday + "");
				holder.tv_day.setTextColor(context.getResources().getColor(
						R.color.text_gray));
			}
			nextMonthday++;
		}

		// Forcing the background square at one seventh of the usable width keeps rows as tall as
		// columns are wide; the cast requires iv_background to sit in a RelativeLayout within
		// item_cell.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.iv_background
				.getLayoutParams();
		params.width = every_width;
		params.height = every_width;
		holder.iv_background.setLayoutParams(params);

		return convertView;
	}

	/**
	 * Caches the views of item_cell so a recycled cell skips findViewById.
	 */
	class ViewHolder {
		RelativeLayout rl;
		ImageView iv_background;
		ImageView iv_pen;
		ImageView iv_dun;

		TextView tv_day;
		ImageView iv_bottom;// (所属接阶段)底部指示标记

	}

}
