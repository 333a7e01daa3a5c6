/*
 * Keeps process-wide mutable values in public static fields next to the web service method names,
 * grouped under the service each belongs to. The constant values are what is sent and what replies
 * are told apart by, so renaming a constant is harmless while changing its value changes the call
 * and the reply key together.
 */
package com.bm.zhuangxiubao.http;

import android.os.Environment;

/**
 * Web service method names (each is also the sign a reply comes back under) and shared state.
 */
public class StaticField {

	/**
	 * A static boolean starts false, so the app counts as logged out until code sets this, and
	 * again after the process restarts.
	 */
	public static boolean Is_Login;
	/**
	 * SCREEN_WIDHT and SCREEN_HEIGHT stay 0 until Tools.getScreenWidth stores the display size;
	 * code reading them before that gets 0.
	 */
	public static int SCREEN_WIDHT;
	public static int SCREEN_HEIGHT;
	/** Folder of pictures taken, picked, cropped or saved by the app. */
	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath() + "/zhuangxiubao";

	// AccountService
	public static final String GET_USER_INFO = "GetUserInfo";
	/**
	 * All values in this class are distinct, which keeps replies apart when they are told apart by
	 * this name; a new constant needs a value not used elsewhere here.
	 */
	public static final String LOGIN = "Login";
	public static final String SEND_SMS = "SendSms";
	public static final String REGISTER = "Register";
	public static final String GET_PASSWORD = "GetPassword";
	public static final String MODIFY_PASSWORD = "ModifyPassword";
	// AdvisorService
	public static final String CREATE_ASK = "CreateAsk";
	public static final String GET_ASK_LIST = "GetAskList";
	// CaseService
	public static final String GET_CASE_LIST = "GetCaseList";
	public static final String GET_SEARCH_CONDITIONS = "GetSearchConditions";
	/**
	 * Some names differ from their values: GET_CASE_DETIAL sends GetCaseDetail, INSET_USERLIKE
	 * sends InsertUserLike and GET_CASE_COMMENT sends GetComment; the value is what reaches the
	 * server.
	 */
	public static final String GET_CASE_DETIAL = "GetCaseDetail";
	public static final String INSET_USERLIKE = "InsertUserLike";
	public static final String FAVORITE_CASE = "FavoriteCase";
	public static final String GET_CASE_COMMENT = "GetComment";
	public static final String INSERT_COMMENT = "InsertComment";
	public static final String GET_KEYWORD = "GetKeyword";
	public static final String QUERY_CASE_AND_SCHOOL = "QueryCaseAndSchool";
	// DecorateService
	public static final String GET_STARTUP_ADPICTURE = "GetStartupAdPicture";
	public static final String GET_HOMEFOCUS_PICTURE = "GetHomeFocusPicture";
	public static final String GET_TODAY_REMIND = "GetTodayRemind";
	public static final String GET_STAGERECOMMEND_ARTICLES = "GetStageRecommendArticles";
	public static final String GET_PROJECT_STAGEINFO_BY_DATE = "GetProjectStageInfoByDate";
	public static final String GET_ALL_STAGE_LIST = "GetAllStageList";
	public static final String CHANGE_PROJECT_STATE = "ChangeProjectState";
	public static final String CREATE_PROJECT_NOTE = "CreateProjectNote";
	public static final String UPDATE_PROJECT_NOTE = "UpdateProjectNote";
	public static final String GET_TODAY_NOTE = "GetTodayNote";
	public static final String GET_DAILY_INFO = "GetDailyInfo";
	/**
	 * GET_PROJECT_STAGE_LSIT sends GetProjectStageList, and GET_ALL_ROOM_TYPE_LSIT sends
	 * GetAllRoomTypeList.
	 */
	public static final String GET_PROJECT_STAGE_LSIT = "GetProjectStageList";
	public static final String UPDATE_PROJECT_STAGE = "UpdateProjectStage";
	public static final String GET_ALL_ROOM_TYPE_LSIT = "GetAllRoomTypeList";
	public static final String CREATE_PROJECT = "CreateProject";
	public static final String GET_MY_STAGE_INVENTORY = "GetMyStageInventory";
	public static final String GET_USERTASK_PERCENT = "GetUserTaskPercent";
	public static final String UPDATE_MY_STAGE_INVENTORY = "UpdateMyStageInventory";
	// MonitorService
	public static final String GET_USER_MONITOR = "GetUserMonitor";
	public static final String GET_MONITOR_BY_ID = "GetMonitorById";
	/**
	 * GET_CATA_LOG sends GetCatalog.
	 */
	public static final String GET_CATA_LOG = "GetCatalog";
	public static final String GET_CATALOG_PICLIST = "GetCatalogPicList";
	public static final String CREATE_MONITOR = "CreateMonitor";
	public static final String REPLY_MONITOR = "ReplyMonitor";
	public static final String GET_USER_IMAGE = "GetUserImage";
	public static final String GET_USER_IMAGE_BY_TYPEID = "GetUserImageByTypeid";
	public static final String DELETE_MONITOR_IMAGE = "DeleteMonitorImage";
	public static final String SEND_SHARE_CODE = "SendShareCode";
	// SchoolService
	public static final String GET_SCHOOL_LIST = "GetSchoolList";
	public static final String GET_SCHOOL_DETAILS = "GetSchoolDetails";
	public static final String FAVORITE_SCHOOL = "FavoriteSchool";
	public static final String FAVORITE_TODAY_REMIND = "FavoriteTodayRemind";
	public static final String GET_HOME_SCHOOL_ARTICLES = "GetHomeSchoolArticles";
	// UserService
	public static final String UPDATE_USER_REGISTERION_ID = "UpdateUserRegisterationId";
	public static final String SET_UNREADMESSAGE_TOREADBYID = "SetUnreadMessageToReadById";
	/**
	 * INSET_FEEDBACK sends InsertFeedback; INSET_RESERVATION below sends InsertReservation.
	 */
	public static final String INSET_FEEDBACK = "InsertFeedback";
	public static final String DELETE_ALL_MYMESSAGE = "DeleteAllMyMessage";
	public static final String DELETE_MY_MESSAGE = "DeleteMyMessage";
	public static final String GET_MY_MESSAGE = "GetMyMessage";
	public static final String GET_UNREAD_MESSAGE_COUNT = "GetUnreadMessageCount";
	public static final String GET_MY_FAVORITES = "GetMyFavorites";
	public static final String SET_OPEN_RECEIVE_MSG = "SetOpenReceiveMsg";
	public static final String GET_LATEST_VERSION = "GetLatestVersion";
	/**
	 * Named the same as its value, unlike the other constants.
	 */
	public static final String GetReservationCount = "GetReservationCount";
	public static final String INSET_RESERVATION = "InsertReservation";
}
