/*
 * Central store of shared constants: numeric codes for body parts, detection types and screen
 * requests, the normal and full ranges used when plotting a reading, string keys for extras,
 * stored values and JSON fields, and server endpoint URLs. Every endpoint is built by appending a
 * relative path to CONTEXT_PATH, which is read from a system property when the class is
 * initialised, so later changes to that property do not move the URLs.
 */
package com.brarinor.utils;

/**
 * Constants with literal values are compile-time constants that the compiler copies into each
 * class that uses them, so editing one needs those classes rebuilt; the URLs depend on a method
 * call and are read at run time instead.
 */
public class Constants {

    //body part area
    public static final int BODY_PART_ARROW_LEFT = 0 ;
    public static final int BODY_PART_ARROW_RIGHT = 1 ;
    public static final int BODY_PART_CURRENT_DAY = 24 ;
    public static final int BODY_PART_CURRENT_WEEK = 25 ;
    public static final int BODY_PART_CURRENT_MONTH = 32 ;

    public static final int BODY_PART_FACE = 17 ;
    public static final int BODY_PART_EYE = 18 ;
    public static final int BODY_PART_HAND = 19 ;
    public static final int BODY_PART_NECK = 20 ;
    public static final int DETECT_TYPE_WATER = 23 ;

    /**
     * Values repeat across groups: 21 and 22 serve here for humidity and the environment, and
     * again below for the two nursing types and their bounds, so a code only has meaning within
     * the group its reader expects.
     */
    public static final int DETECT_TYPE_ENV_MICRO = 39 ;
    public static final int MICRO_EVN = 22 ;
    public static final int MICRO_EVN_HUMIDITY = 21 ;
    public static final int MICRO_EVN_TEMPERATURE = 337 ;
    public static final int NURSER_TYPE_PRE = 21 ;
    public static final int NURSER_TYPE_POST = 22 ;
    public static final int NURSER_TYPE_PRE_MORMAL_MIN = 21 ;
    public static final int NURSER_TYPE_PRE_MORMAL_MAX = 22 ;
    /**
     * Every body part has the same normal band, 30 to 38, which matches the default partMinScale
     * and partMaxScale in WaterRangeView, where that band is drawn in the middle colour.
     */
    public static final float BODY_PART_NECK_MORMAL_MIN = 30.0f  ;
    public static final float BODY_PART_NECK_MORMAL_MAX = 38.0f ;
    public static final float BODY_PART_HAND_MORMAL_MIN = 30.0f  ;
    public static final float BODY_PART_HAND_MORMAL_MAX = 38.0f ;
    public static final float BODY_PART_EYE_MORMAL_MIN = 30.0f  ;
    public static final float BODY_PART_EYE_MORMAL_MAX = 38.0f ;
    public static final float BODY_PART_FACE_MORMAL_MIN = 30.0f  ;
    public static final float BODY_PART_FACE_MORMAL_MAX = 38.0f ;

    /**
     * The full plotted span matches WaterRangeView's default startScale and endScale, so a value
     * maps to (value - 20) / 40 of the bar width: 34 lands at 0.35 and 30 at 0.25.
     */
    public static final float BODY_PART_MIN = 20.0f  ;
    public static final float BODY_PART_MAX = 60.0f ;
    public static final int REQUEST_NO_NET_REQUEST_CODE = 50;

    //type key
    public static final String  BODY_PART_LABEL = "body_part_label" ;
    public static final String  BODY_PART_TYPE = "body_part_type" ;

    // the server's base; the setting techdash.server points it elsewhere
    public static final String CONTEXT_PATH = System.getProperty("techdash.server", "https://203.0.113.1/");

    /**
     * Each endpoint is CONTEXT_PATH plus a path with no leading slash, so a base given through the
     * server setting needs its own trailing slash or the two parts run together.
     */
    public static final String URL_USER_LOGIN_URL = CONTEXT_PATH + "api/customer/login" ;
    // 第三方登录 code 校验
    public static final String URL_USER_OPEN_LOGIN_URL = CONTEXT_PATH + "api/customer/checkopen" ;
    // 第三方登录后绑定手机号码
    public static final String URL_USER_OPEN_BIND_URL = CONTEXT_PATH + "api/customer/bind" ;
    public static final String URL_USER_REGIST_URL = CONTEXT_PATH + "api/customer/regiest" ;
    /**
     * Sending and checking an SMS code use separate endpoints, and the check path is reused as
     * URL_RESET_PASSWORD_CHECK_CODE.
     */
    public static final String URL_POST_GET_VALID_CODE = CONTEXT_PATH + "api/customer/sendsms" ;
    public static final String URL_POST_CHECK_CODE = CONTEXT_PATH + "api/customer/checksms" ;
    public static final String URL_POST_SAVE_FEEDBACK = CONTEXT_PATH + "api/customer/savefeedback" ;


    public static final String WEB_SOCKET_CUSTOMER_MESSAGE = "message" ;
    public static final String WEB_SOCKET_RESULT = "com.mlz.webSocket.ResultInfo" ;

    public static final String URL_POST_GET_NEW_VERSION = CONTEXT_PATH + "api/base/version" ;

    /**
     * The three settings pages share one URL ending in "type=", and the caller appends the
     * matching _VALUE: about is this URL plus "2", help plus "1", introduction plus "3". The
     * companyId in the query is a literal, not taken from COMPANY_ID.
     */
    public static final String URL_POST_SETTING_ABOUT_INFO = CONTEXT_PATH + "public/publiccommon?companyId=12&type=" ;
    public static final String URL_POST_SETTING_ABOUT_VALUE ="2";
    public static final String URL_POST_SETTING_HELP_INFO = CONTEXT_PATH + "public/publiccommon?companyId=12&type=" ;
    public static final String URL_POST_SETTING_HELP_VALUE= "1" ;
    public static final String URL_POST_SETTING_INTRODUCE_INFO = CONTEXT_PATH + "public/publiccommon?companyId=12&type=" ;
    public static final String URL_POST_SETTING_INTRODUCE_VALUE = "3" ;

    public static final String SMS_MOBILE_NUMBER = "mobile" ;
    public static final String SMS_IDENTIFY_CODE = "identifyingCode" ;
    public static final String SMS_ACCOUNT_ID = "accountId" ;
    public static final String SMS_ID = "id" ;

    public static final String URL_POST_UPDATE_INFO = CONTEXT_PATH + "api/customer/edit" ;

    public static final String USER_INFO_ICON_URL = "userInfoIcon";
    public static final String USER_INFO_NICKNAME = "userInfoNickName";
    public static final String USER_INFO_OPEN = "OpenUserInfo";

    public static final String LOGIN_FROM_FLAG =  "login_from_flag" ;

    public static final String URL_KEY = "key" ;
    public static final String URL_TIMESTAMP = "checkKey" ;

    public static final String NO_SAVE_FLAG = "no_net_save" ;

    public static final String CONTENT_ITEM_ID = "content_item_id" ;
    public static final String CONTENT_ITEM_TYPE = "content_item_type" ;
    public static final String CONTENT_ITEM_TITLE = "content_item_title" ;
    public static final String CONTENT_ITEM_MODULE_TYPE = "content_item_module_type" ;
    public static final String CONTENT_ITEM_VIEW_NUM = "content_item_view_num" ;
    public static final String CONTENT_ITEM_PRAISE_NUM = "content_item_praise_num" ;
    public static final String CONTENT_ITEM_IMAGE = "content_item_image" ;

    public static final String URL_CONTENT_LIST_URL = CONTEXT_PATH + "api/customerservice/info" ;
    /**
     * Ends in "id=", so the caller appends the content id, unlike the list URL above.
     */
    public static final String URL_CONTENT_DETAIL_URL = CONTEXT_PATH + "public/getContentDetail?id=" ;

    public static final String CONTENT_ITEM_PAGE_COUNT = "pageCount";

    public static final String URL_RESET_PASSWORD_CHECK_CODE= CONTEXT_PATH + "api/customer/checksms" ;

    public static final String URL_POST_GET_FORGET_VALID_CODE = CONTEXT_PATH + "api/customer/forgetpassword" ;
    public static final String URL_POST_DETECT_WATER_VALUE = CONTEXT_PATH + "api/customer/savedetection" ;

    public static final String URL_CHECK_MOBILE_URL = CONTEXT_PATH + "api/customer/checkmobile" ;

    public static final String URL_POST_UPDATE_PASSWORD_URL = CONTEXT_PATH + "api/customer/updatepassword" ;

    public static final String ADVERTISE_ITEM_ID="advertise_item_id";
    public static final String ADVERTISE_ITEM_TIP="advertise_item_tip";
    public static final String ADVERTISE_ITEM_CONTENT="advertise_item_content";
    public static final String ADVERTISE_ITEM_IMAGE="advertise_item_image";
    public static final String ADVERTISE_ITEM_DESC="advertise_item_desc";

    /**
     * Shares the value 16 with SPEC_DETECT_REQUEST_CODE, and SPEC_LOGIN_RESULT_CODE and
     * SPEC_DETECT_RESULT_CODE are both 17, so a handler comparing only the code sees the two flows
     * as one.
     */
    public static final int SPEC_LOGIN_REQUEST_CODE = 16 ;

    public static final String MICRO_EVN_ITEM_LABEL = "env_item_label";
    public static final String MICRO_EVN_ITEM_TIME = "env_item_time";
    public static final String MICRO_EVN_ITEM_VALUE = "env_item_value";
    public static final String MICRO_EVN_ITEM_ANLYSIS = "env_item_anlysis";

    public static final String MSG_BODY_PART = "msg4bodyPart";
    /**
     * Skin types are string codes "0" to "5": neutral 0, dry 1, oily 2, hybrid 3, sensitive 4,
     * unknown 5, listed out of numeric order.
     */
    public static final String USER_SKIN_TYPE_OILY = "2";
    public static final String USER_SKIN_TYPE_HYBRID = "3";
    public static final String USER_SKIN_TYPE_SENSITIVE = "4";
    public static final String USER_SKIN_TYPE_UNKNOW = "5";
    public static final String USER_SEX_FEMALE = "0";
    public static final String USER_SEX_MALE = "1";
    public static final String USER_SKIN_TYPE_DRY = "1";
    public static final String USER_SKIN_TYPE_NEUTRAL = "0";
    /**
     * A server reply is read as a JSON object whose "header" holds a "code" next to a "body"; code
     * "0" means success and "1" error.
     */
    public static final String RESULT_JSON_HEADER_CODE = "code";
    public static final String RESULT_JSON_HEADER = "header";
    public static final String RESULT_JSON_BODY = "body";
    /**
     * Third-party login types are numeric strings while phone login uses the word "phone", so
     * compare them as strings.
     */
    public static final String LOGIN_TYPE_WEIXIN = "1";
    public static final String LOGIN_TYPE_SINA = "2";
    public static final String LOGIN_TYPE_QQ = "3";
    public static final String LOGIN_TYPE_PHONE = "phone";
    public static final String RESULT_JSON_HEADER_CODE_ERROR = "1";
    public static final String RESULT_JSON_HEADER_CODE_SUCCESS = "0";
    public static final int SPEC_DETECT_REQUEST_CODE = 16;
    public static final int SPEC_SETTING_LIST_RESP_CODE = 66;
    public static final String MSG_TIME_TYPE = "msg4timeType";
    public static final int SPEC_DETECT_RESULT_CODE = 17;
    public static final int SPEC_SETTING_LIST_REQUEST_CODE = 65;
    public static final int SPEC_SETTING_MINE_REQUEST_CODE = 49;
    public static final int SPEC_LOGIN_RESULT_CODE = 17;
    /**
     * Same value as the companyId literal in the settings URLs, but the two are not linked, so
     * changing one leaves the other.
     */
    public static final String COMPANY_ID = "12";
    public static final String COMPANY_NAME = "brarinor4techdash";
    public static final String DEVICE_TYPE = "1";
}
