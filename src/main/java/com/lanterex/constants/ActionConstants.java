/*
 * Holds shared constants only: integer codes, string keys and labels, and millisecond intervals,
 * all public static final, with no methods or mutable state. The integer codes fall into small
 * values up to 27, values between 1005 and 7000, and 10000, and some of them repeat. For example,
 * 1 and 2 each appear twice, so a comparison against them must know which group a value belongs
 * to. Several string constants share the same text, such as "content" and "id", so they act as the
 * same key wherever they are used. The interval constants near the end convert seconds, minutes,
 * hours and days into milliseconds.
 */
package com.lanterex.constants;

public class ActionConstants {
	
	/** 登录界面请求码**/
	public static final int LOGIN_REQUEST_CODE = 0;
	
    /** 重新设用户资料界面返回码**/
    public static final int CHANGE_USERINFO_REQUEST_CODE = 10;
	
    /** 获取图片界面码*/
	public static final int PHOTOHRAPH_REQUEST_CODE = 1;
	
	/** 剪裁图片界面码*/
	public static final int PHOTOZOOM_REQUEST_CODE = 2;
	
	/** 注册界面码*/
	public static final int REGISTER_REQUEST_CODE = 4;

	/** 设置性别界面码*/
	public static final int USER_GENDER_REQUEST_CODE = 20;

	/** 设置地区界面码*/
	public static final int USER_LOCAL_REQUEST_CODE = 21;

	/** 设置邮箱界面码*/
	public static final int USER_EMAIL_REQUEST_CODE = 22;

	/** 设置手机界面码*/
	public static final int USER_PHONE_REQUEST_CODE = 23;

	/** 设置密码界面码*/
	public static final int USER_PASSWORD_REQUEST_CODE = 24;

	/** 设置昵称界面码*/
	public static final int USER_NICKNAME_REQUEST_CODE = 25;

	/** 重置密码界面码*/
	public static final int USER_FINDPWD_REQUEST_CODE = 26;
	
    /** 设置板块界面码*/
    public static final int DOMAINS_SELECT_REQUEST_CODE = 4002;

    /** 设置类型界面*/
    public static final int TYPES_SELECT_REQUEST_CODE = 4003;
	
	/** 剪裁图片码*/
	public static final int PHOTO_RESULT_CODE = 3;
	
	/** 无更新信息码*/
	public static final int NONUPDATE_RESULT_CODE = 5000;

	/** 无离线信息码*/
	public static final int OFFLINE_RESULT_CODE = 6000;
	
	/** 无更多信息码*/
	public static final int NONMORE_RESULT_CODE = 7000;
	
	/** 用户不存在 */
	public static final int USER_NOT_EXIST = 1005;
	
	/** 问政发表论坛界面码*/
	public static final int FORUM_SELECT_REQUEST_CODE = 4001;
	
	/** 问政发表行政机构界面码**/
	public static final int LEADING_SELECTED_REQUEST_CODE = 2002;
	
	/** 问政发表本地乌海界面码**/
	public static final int LOCAL_SELECTED_REQUEST_CODE = 2003;
	
	/** 注册完成结束界面码**/
	public static final int REG_FINISH_CODE = 2004;
	
	/**
	 * 展示网络错误常量*/
	public static final int SHOW_NETWORK_ERROR = 2000;
	
	/**
	 * 展示数据为空的常量*/
	public static final int SHOW_DATA_EMPTY = 3000;

	/**
	 * 展示发帖失败常量*/
	public static final int SHOW_POST_FAIL = 4000;

	/** 访问种类分类**/
	/** 访问父评论类型为赞 */
	public static final int AGREE = 1;
	/** 访问父评论类型为否 */
	public static final int DISAGREE = 2;
	
	   //视图样式
    public static final String VIEW_TYPE = "view_type";
	
	//用户中心返回结果气泡信息
	public static final String USERCENTER_RESULT = "usercenter_result";
	/**
	 * The four result strings "fail", "success", "to_check" and "valid" all differ, so a string
	 * equality test can tell each outcome apart.
	 */
	public static final String USER_CENTER_RESULT_FAILED = "fail";
	public static final String USER_CENTER_RESULT_SUCCEED = "success";
	public static final String USER_CENTER_RESULT_TO_CHECK = "to_check";
	public static final String USER_CENTER_RESULT_VALID = "valid";
	/**
	 * 10000 is used by no other integer constant in this class, so it cannot collide with any code
	 * defined above.
	 */
	public static final int USER_CENTER_RESULT_CODE_BACK = 10000;
	
	//登录失败码
		/** 邮箱未激活的登录失败码 */
		public static final int LOGIN_FAILS_EMAIL_NOT_ACTIVATION = 1204;
		/** 密码错误的登录失败码 */
		public static final int LOGIN_PASSWORD_ERROR=1202;
	
	//用户中心退出返回码
	public static final int USER_CENTER_EXIT_RESULT_CODE = 27; 
	
	/**
	 * ID and SHARE_ID further down both hold "id", so a value stored under one key can be read
	 * back under the other.
	 */
	public static final String ID = "id";
	public static final String INSTITUTION = "institution";
	public static final String INSTITUTION_ID = "institution_id";
	public static final String INSTITUTION_NAME = "institution_name";
	public static final String INSTITUTION_URL = "institution_url";
	
	public static final String AUDIO_LINK = "audio_link";
	
	/**
	 * Each BY_WEB key has a BY_FILE partner with different text, so both can sit in the same key
	 * space without clashing.
	 */
	public static final String GET_NEWS_DETAIL_BY_WEB = "detail_by_web";
    public static final String GET_NEWS_DETAIL_BY_FILE = "detail_by_file";
	
    public static final String GET_NEWS_LIST_BY_WEB = "news_list_by_web";
    public static final String GET_NEWS_LIST_BY_FILE = "news_list_by_file";
    
    /**
     * These values contain no path separator, so each one is a single name segment rather than a
     * full path.
     */
    public static final String NEWS_DETAIL_FILE_PATH = "news_detail";
	public static final String NEWS_DETAIL_PRAISE_FILE_PATH = "praise_record";
	public static final String NEWS_DETAIL_SUVERY_FILE_PATH = "suvery_record";
    
	public static final String LAST_INDEX = "last_index";
	public static final String PAGENUM = "page_num";
	public static final String STATUS = "status";
	
	public static final String CODE = "code";
	
	/**
	 * FEEDBACK_CONTENT, ASK_CONTENT and CONTENT all equal "content", so none of them can be told
	 * apart by value.
	 */
	public static final String FEEDBACK_CONTENT = "content";
	public static final String FEEDBACK_CONTACTS = "contact";
	
	public static final String ASK_QUESTION = "ask_question";
    public static final String ASK_CONTENT = "content";
	public static final String ASK_ID = "askid";
    public static final String ASK_STEP = "step";
    public static final String ASK_EVALUATE = "evaluate";
    /**
     * These two values are camel case while most keys here are lower snake case, and string
     * matching is exact, so "secReplyContent" must be written with exactly this casing.
     */
    public static final String ASK_SECLYCONTENT="secReplyContent";
    public static final String ASK_REPLYCONTENT="replyContent";
    public static final String PRAISE_MORE = "praise_more";;
	
	public static final String VIDEO_STATE = "video_state";
	public static final String VIDEO_POS = "video_pos";
	public static final String VIDEO_TITLE = "video_title";
	/**
	 * The stored text is "video_url" without the trailing digit in the constant's name.
	 */
	public static final String VIDEO_URL1 = "video_url";
	
	public static final String PARTINCOUNT = "partin";
	
	public static final String IS_INSTITUTION_LEADING = "institution_leading";
	
	public static final String KEY_WORD = "key_word";
	
	/**
	 * The five INTENT_ values that follow are all distinct, so each one can be matched by equality
	 * without overlapping another.
	 */
	public static final String INTENT_NAME = "intent_name";
	public static final String INTENT_PUSH = "push";
	public static final String INTENT_HOME = "home";
	public static final String INTENT_GUIDE = "guide";
	public static final String INTENT_REGISTER = "register";
	public static final String INTENT_MY_COMMENT = "my_comment";
	
	public static final String GUIDE_CODE = "guide_code";
	
	public static final String CUSTOM_CHANNEL_CHANGE = "channel_change";
	public static final String SCREEN_METRICS = "metrics";
	
    public static final String SHARE_LOGO = "share_logo";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_ID = "id";
    /**
     * The value repeats the identifier in upper case, unlike the lower-case share keys around it,
     * and a lookup must use this exact casing.
     */
    public static final String SHARE_DESC = "SHARE_DESC";
    /**
     * "shareUrl" is camel case, while the other SHARE_ keys use underscores.
     */
    public static final String SHARE_URL = "shareUrl";
    public static final String SHARE_TYPE_MEDIA = "share_type_media";
    public static final String SHARE_TYPE_IMG = "share_type_img";
    public static final String SHARE_FLEXIBLE_IMG = "share_flexible_img";
    public static final String SHARE_IMG_URL = "share_img_url";
    public static final String SHARE_MUSIC_URL = "share_music_url";
    public static final String SHARE_EXTENSON_URL = "share_extenson_url";
    
    public static final String TAG_GET_DOMAINS = "domains";
    public static final String TAG_GET_TYPES = "types";
    public static final String TAG_ID = "tag_id";
    
    /**
     * This is a float factor: 500 times 1.43F gives 715.0, so any integer size derived from it
     * needs a cast or rounding.
     */
    public static final float PAPER_HW_SCALE = 1.43F;
    public static final int PAPER_PADDING = 0;
    
    public static final String FIRST_PUBLISH = "first_publish";
    
    /**
     * The casing here is mixed: "isMore" is camel case while the timestamp keys use underscores,
     * and each must be matched exactly as written.
     */
    public static final String PARAMS_IS_MORE = "isMore";
    public static final String PARAMS_KEY = "key";
    public static final String PARAMS_TIMESTAMP_RESPONSE = "time_response";
    public static final String PARAMS_TIMESTAMP_REQUEST = "time_request";
    
    public static final String PARAMS_NEWSGROUP_SYSTYPE = "systype";
    public static final String PARAMS_NEWSGROUP_CATEGORYTYPE = "categorytype";
    public static final String PARAMS_NEWSGROUP_CATEGORYID = "categoryid";
    public static final String PARAMS_NEWSGROUP_SINCEID = "sinceid";
    public static final String PARAMS_NEWSGROUP_MAXID = "maxid";
    
    public static final String LOGINTYPE = "loginType";
    public static final String MY_QUESTION_FRAGMENTTYPE = "my_question_fragmenttype";
    
    public static final String GET_PAPER_BY_WEB = "paper_by_web";
    public static final String GET_PAPER_BY_FILE = "paper_by_file";
    
    public static final String GET_PAPER_HISTORY_BY_WEB = "paper_history_web";
    public static final String GET_PAPER_HISTORY_BY_FILE = "paper_history_file";
    
    //头条表头ID
    public static final String COLUMN_ID = "column_id";
    /** 接口返回数据写入文件统一参数*/
    public static final String PARAMS_DATA = "data";
    /**
     * Together with PARAMS_DATA above, these keys are fixed strings; renaming one changes the key
     * text everywhere it is referenced.
     */
    public static final String PARAMS_RESULT = "result";
    public static final String PARAMS_PATH_DIR = "path_dir";
    
    //推荐
    public static final String GET_RECOMMEND_BY_WEB = "get_recommend_by_web";
    public static final String GET_RECOMMEND_BY_FILE = "get_recommend_by_file";
    
    /**
     * The SAVE_ key differs from both GET_RECOMMEND keys, so all three remain separate.
     */
    public static final String SAVE_RECOMMEND_BY_FILE = "save_recommend_by_file";
    
    public static final String CONTENT = "content";
    public static final String DATE = "date";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    
    //点听
    public static final String LISTEN = "listen";
    
    /** 自动刷新间隔*/
    public static final String TEN_SECOND = "ten_second";
    
    /**
     * Each of the nine label strings from TEN_SECOND to FIVE_DAY has an INTERVAL_ constant below
     * with the same suffix, giving a one-to-one name pairing.
     */
    public static final String FIVE_MINUTE = "five_minute";
    public static final String TEN_MINUTE = "ten_minute";
    public static final String HALF_HOUR = "half_hour";
    public static final String ONE_HOUR = "one_hour";  
    public static final String TWO_HOUR = "two_hour";  
    public static final String SIX_HOUR = "six_hour";  
    public static final String TWELVE_HOUR = "twelve_hour";  
    public static final String FIVE_DAY = "five_day";  
    
    /**
     * 10 * 1000 = 10,000 milliseconds.
     */
    public static final long INTERVAL_TEN_SECOND = 10 * 1000;
    
    public static final long INTERVAL_FIVE_MINUTE = 5 * 60 * 1000;
    public static final long INTERVAL_TEN_MINUTE = 10 * 60 * 1000;
    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds.
     */
    public static final long INTERVAL_HALF_HOUR = 30 * 60 * 1000;
    public static final long INTERVAL_ONE_HOUR = 60 * 60 * 1000;
    public static final long INTERVAL_TWO_HOUR = 2 * 60 * 60 * 1000;
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 milliseconds.
     */
    public static final long INTERVAL_SIX_HOUR = 6 * 60 * 60 * 1000;
    public static final long INTERVAL_TWELVE_HOUR = 12 * 60 * 60 * 1000;
    /**
     * The product is evaluated in int and only then widened to long. Here 5 * 24 * 60 * 60 * 1000
     * = 432,000,000, which is below the int limit of 2,147,483,647, so it does not overflow. A
     * 25-day span would give 2,160,000,000 and wrap, so a longer interval needs a long literal.
     */
    public static final long INTERVAL_FIVE_DAY = 5 * 24 * 60 * 60 * 1000;
    
    /**
     * The casing is inconsistent: "sessionId" and "thirdpartyId" use a capital I, while
     * "parentCommentid" and "commentid" end in a lower-case "id", and matching is case sensitive.
     */
    public static final String SESSIONID = "sessionId";
    public static final String THIRDPARTYID = "thirdpartyId";
    public static final String PARENTCOMMENTID = "parentCommentid";
    public static final String COMMENTID = "commentid";
    public static final String NEWS_LINK = "newsLink";
}
