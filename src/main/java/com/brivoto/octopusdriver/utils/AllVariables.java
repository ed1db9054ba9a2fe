/*
 * Gathers the fixed values the driver app uses: one base server address, a set of endpoint URLs
 * built from it, three order-type codes, two plain strings and a positional table of message keys.
 * Every endpoint URL is the base address with an endpoint name appended, so all of them follow
 * URL_HOST except the image upload address, which has its own setting. Both system properties are
 * read once, when the class is first initialized. A later change to either property has no effect
 * on the values already built.
 */
package com.brivoto.octopusdriver.utils;

/**
 * Holds app-wide constants only: the server addresses, fixed ids and the message table. Every
 * field is static final. The two server addresses take the system properties URL_HOST and
 * URL_Upload_Image when they are set, so a run can point the app at another server.
 */
public class AllVariables {

    public static final String URL_HOST = System.getProperty("URL_HOST", "https://api.delivery-backend.example/driver/");

    /**
     * Unlike URL_HOST, this is a compile-time constant, so the compiler copies the literal into
     * every class that uses it. After a change here, those classes must be recompiled too, or they
     * keep the old text.
     */
    public static final String CHANNEL_ID="New Request";

    /**
     * Kept as a String rather than a number, so the digits are used exactly as written.
     */
    public static final String CUSTOMER_CARE_NUMBER="5550123456";












    /**
     * The three order-type codes are distinct compile-time constants, 1 to 3, so they can serve as
     * switch case labels. Any code compared against them must use these same numbers, and callers
     * must be recompiled if a value changes.
     */
    public static final int Order_Type_Multiple_Pickups=1;
    public static final int Order_Type_Multiple_Drops=2;
    public static final int Order_Type_Single_PickupDrop=3;








    /**
     * Every URL from here down to the service-amount endpoint depends on URL_HOST. They must stay
     * below its declaration: a plain forward reference to URL_HOST in a static initializer is
     * rejected by the compiler, and a class-qualified one would read null and produce
     * "nullDriver_Logout".
     */
    public static final String URL_Driver_Logout=URL_HOST+"Driver_Logout";
    public static final String URL_Driver_Withdraw_Amount=URL_HOST+"Driver_Withdraw_Amount";

    /**
     * Wallet and amount lookups. Only the endpoint name differs between these URLs; any dates,
     * filters or ids go in the request sent to that address, not in the URL built here.
     */
    public static final String URL_Driver_Fetch_Complete_Add_Money_Total_Amount_Information=URL_HOST+"Driver_Fetch_Complete_Add_Money_Total_Amount_Information";
    public static final String URL_Driver_Complete_Amount_Information_Between_Dates=URL_HOST+"Driver_Complete_Amount_Information_Between_Dates";
    public static final String URL_Driver_Fetch_Complete_Wallet_Logs_with_Filter=URL_HOST+"Driver_Fetch_Complete_Wallet_Logs_with_Filter";
    public static final String URL_Driver_Fetch_Complete_Wallet_Information=URL_HOST+"Driver_Fetch_Complete_Wallet_Information";

    /**
     * Beneficiary bank-account endpoints, covering add, update, list, delete and marking one
     * account as the default.
     */
    public static final String URL_Update_Driver_Beneficiary_Account_For_Bank_Account=URL_HOST+"Update_Driver_Beneficiary_Account_For_Bank_Account";
    public static final String URL_Make_Default_Driver_Beneficiary_Account_For_Bank_Account=URL_HOST+"Make_Default_Driver_Beneficiary_Account_For_Bank_Account";
    public static final String URL_List_All_Driver_Beneficiary_Accounts=URL_HOST+"List_All_Driver_Beneficiary_Accounts";
    public static final String URL_Delete_Driver_Beneficiary_Account=URL_HOST+"Delete_Driver_Beneficiary_Account";
    public static final String URL_Add_Driver_Beneficiary_Account_For_Bank_Account=URL_HOST+"Add_Driver_Beneficiary_Account_For_Bank_Account";

    /**
     * Salary lookups, one for past records and one for the current day.
     */
    public static final String URL_Fetch_All_Past_Salary_Information=URL_HOST+"Fetch_All_Past_Salary_Information";
    public static final String URL_Fetch_Todays_Salary_Information=URL_HOST+"Fetch_Todays_Salary_Information";

    /**
     * Driver profile, splash-screen and OTP generate/validate endpoints, all built the same way
     * from URL_HOST.
     */
    public static final String URL_Fetch_Complete_Driver_Information=URL_HOST+"Fetch_Complete_Driver_Information";
    public static final String URL_Driver_Splash_Screen=URL_HOST+"Driver_Splash_Screen";
    public static final String URL_Generate_Driver_OTP=URL_HOST+"Generate_Driver_OTP";
    public static final String URL_Validate_Driver_OTP=URL_HOST+"Validate_Driver_OTP";

    /**
     * Instant order requests, the online/offline switch, the FCM token update and order history.
     */
    public static final String URL_Accept_Instant_Order_Request=URL_HOST+"Accept_Instant_Order_Request";
    public static final String URL_List_All_Instant_Order_Request=URL_HOST+"List_All_Instant_Order_Request";
    public static final String URL_Driver_Update_Online_Offline=URL_HOST+"Driver_Update_Online_Offline";
    public static final String URL_Driver_Update_FCM_Token=URL_HOST+"Driver_Update_FCM_Token";
    public static final String URL_Driver_Order_History=URL_HOST+"Driver_Order_History";

    /**
     * Trip and trip-route endpoints, from starting a trip through reaching, initiating and
     * processing each pickup or drop. Several of them validate barcodes, OTPs or a receiver
     * signature.
     */
    public static final String URL_Report_Trip=URL_HOST+"Report_Trip";
    public static final String URL_List_All_Driver_Order_Cancellation_Reasons=URL_HOST+"List_All_Driver_Order_Cancellation_Reasons";
    public static final String URL_Start_Driver_Trip=URL_HOST+"Start_Driver_Trip";
    public static final String URL_Driver_Journey_Report=URL_HOST+"Driver_Journey_Report";
    public static final String URL_Trip_Route_Drop_Barcode_Reciever_Signature_Processed=URL_HOST+"Trip_Route_Drop_Barcode_Reciever_Signature_Processed";
    public static final String URL_Validate_Drop_Barcode=URL_HOST+"Validate_Drop_Barcode";
    public static final String URL_Trip_Route_Pickup_Barcode_Processed_Continue=URL_HOST+"Trip_Route_Pickup_Barcode_Processed_Continue";
    public static final String URL_Validate_Pickup_Barcode=URL_HOST+"Validate_Pickup_Barcode";
    public static final String URL_Trip_Route_Processing_Also_Validating_OTP=URL_HOST+"Trip_Route_Processing_Also_Validating_OTP";
    public static final String URL_Trip_Route_Pickup_Drop_Initiated=URL_HOST+"Trip_Route_Pickup_Drop_Initiated";
    public static final String URL_Trip_Route_Sending_OTP=URL_HOST+"Trip_Route_Sending_OTP";
    public static final String URL_Trip_Route_Pickup_Drop_Reached=URL_HOST+"Trip_Route_Pickup_Drop_Reached";
    public static final String URL_List_All_Trips_By_Date=URL_HOST+"List_All_Trips_By_Date";
    public static final String URL_List_All_Trip_Journey_Routes_with_all_Pending_Tasks=URL_HOST+"List_All_Trip_Journey_Routes_with_all_Pending_Tasks";
    public static final String URL_List_All_Trip_Journey_Routes=URL_HOST+"List_All_Trip_Journey_Routes";
    public static final String URL_Driver_Fetch_Service_Amount=URL_HOST+"Driver_Fetch_Service_Amount";


    /**
     * This address is read from its own system property and is not built from URL_HOST, so
     * overriding URL_HOST leaves uploads on the default host. The property has to hold the
     * complete URL, endpoint name included, because nothing is appended to it.
     */
    public static final String URL_Upload_Image=System.getProperty("URL_Upload_Image", "https://api.delivery-backend.example/upload/Upload_Image");


    /**
     * Each key's meaning is its position in the array: entry 0 is the empty string, 1 is
     * "SERVER_ERROR", 2 is "DATABASE_ERROR" and 6 is "SESSION_EXPIRED". Inserting or removing an
     * entry shifts every later index, so new keys belong only at the end. Reading an index outside
     * 0 to length minus 1 throws ArrayIndexOutOfBoundsException, so numbers that can fall outside
     * that range need a bounds check before lookup. Entries are matched exactly as written,
     * including any spaces inside the quotes.
     */
    public static final String ApiMessages[]={"","SERVER_ERROR","DATABASE_ERROR","ENTER_ALL_TAGS","INVALID_API_KEY","INVALID_USER","SESSION_EXPIRED","USER_ACCOUNT_INACTIVATED","INVALID_SECRET_CODE","INVALID_DEVICE","INVALID_FILE","INVALID_EMAIL_FORMAT","INVALID_DATE","SUBMIT_DATE","INVALID_GENDER","IMAGE_NOT_FOUND","INVALID_ADMIN","INVALID_REQUIREMENT_DATE","SUBMIT_REQUIREMENT_DATE","INVALID_EXPIRY_DATE","EXPIRY_DAY_MUST_BE_ATLEAST_AFTER_ONE_DAY","SERIAL_NUMBER_ALREADY_EXIST","UPLOAD_SIZE_EXCEEDED","INVALID_COUNTRY","INVALID_CITY","INVALID_ZONE","POLYGON_PATH_MUST_HAVE_ATLEAST_FOUR_PATHS","SUBMIT_CORRECT_LATITUDE_AND_LONGITUDES","NAME_ALREADY_EXIST","START_TIME_MUST_BE_LESS_THAN_END_TIME","WINDOWS_ALREADY_EXIST_ON_THIS_TIME","INVALID_VEHICLE","LOCATION_NOT_IN_ZONE","MINIMUM_WEIGHT_MUST_BE_LESS_THAN_MAXIMUM_WEIGHT","OTP_REQUEST_EXCEED_TRY_AFTER_SOME_TIME","OTP_TRIES_EXCEED_TRY_AFTER_SOME_TIME","INVALID_OTP","ITEM_NAME_ALREADY_EXIST","WE_DONT_SERVE_ON_PICKUP_LOCATION","WE_DONT_SERVE_ON_DROP_LOCATION","PICKUP_AND_DROP_LOCATION_MUST_BE_IN_SAME_CITY","INVALID_DELIVERY_DATE","DELIVERY_DATE_MUST_BE_FUTURE_DATE","INVALID_ITEM","PHONE_NUMBER_ALREADY_REGISTERED","PHONE_NUMBER_NOT_REGISTERED","USER_DOESNT_HAVE_VENDOR_PERMISSIONS","REQUEST_SIZE_EXCEEDED","FILE_NOT_SUPPORTED","INVALID_PICKUP_ADDRESS","INVALID_DROP_ADDRESS","PLEASE_REQUEST_ATLEAST_ONE_ORDER","INVALID_REQUEST_ID","INVALID_WEIGHT_TYPE","ITEM_GROSS_WEIGHT_EXCEEDED_RECOMENDED_GROSS_WEIGHT","CITY_ORDER_QUEUE_ALREADY_PROCESSING","NO_NON_PROCESS_ORDERS_AVAILABLE_FOR_QUEUEING","INVALID_DRIVER","INVALID_TRIP","TRIP_ALREADY_STARTED","TRIP_ALREADY_COMPLETED","INVALID_ORDER_QUEUE","INVALID_TRIP_ROUTE","INVALID_ORDER","TRIP_ROUTE_ALREADY_PROCESSED","TRIP_ROUTE_CANCELLED","TRIP_ROUTE_OTP_NOT_SENT","TRIP_NOT_STARTED","TRIP_COMPLETED","TRIP_REPORTED","INVALID_REASON","JOURNEY_ALREADY_COMPLETED","JOURNEY_ALREADY_CANCELLED_OR_REPORTED ","DRIVER_NOT_AVAILABLE","TRIP_NOT_REPORTED","EMAIL_ALREADY_REGISTERED","EMAIL_NOT_REGISTERED","INVALID_PASSWORD","INVALID_OLD_PASSWORD","OLD_PASSWORD_AND_NEW_PASSWORD_MUST_BE_DIFFERENT","INVALID_PACKAGE","INVALID_REFERENCE_ADMIN","ZONES_NOT_AVAILABLE ","ZONES_NOT_AVAILABLE","INVALID_ITEM_CATEGORY","INVALID_LOAD_TIME","INVALID_UNLOAD_TIME","PLEASE_SUBMIT_ATLEAST_ONE_CATEGORY","INVALID_DRIVER_RATING_OPTION","BASE_PRICE_WITH_SELECTED_OPTIONS_ALREADY_EXISTS","INVALID_SERVICE_TYPE","INVALID_SUB_TRIP_TYPE","INVALID_ORDER_TYPE ","MINIMUM_PRICE_MUST_BE_LESSER_THAN_MAXIMUM_PRICE","CONVENIENCE_FEES_ALREADY_ADDED_FOR_GIVEN_INPUTS","GST_ALREADY_ADDED_FOR_GIVEN_INPUTS","BASE_PRICE_GST_RULE_ALREADY_ADDED_FOR_GIVEN_INPUTS","INVALID_BASE_PRICE","INVALID_GST","DISCOUNT_CODE_ALREADY_EXIST","INVALID_DISCOUNT_TYPE","INVALID_PAYMENT_TYPE","DISCOUNT_PERCENTAGE_MUST_BE_BETWEEN__AND_ ","MINIMUM_VALUE_MUST_BE_LESS_THAN_MAXIMUM_VALUE","INVALID_DISCOUNT","DOB_CANNOT_BE_UPCOMING_DATE","MINIMUM_5_YEARS_FOR_SIGNUP","REFERRAL_DOES_NOT_EXIST","REFERRAL_USER_MUST_BE_DIFFERENT_THAN_SIGNIN_USER","INVALID_CONTACT","SCHEDULE_MUST_BE_CURRENT_OR_FUTURE_DATE","SCHEDULE_DATE_IS_NOT_AVAILABLE","DISCOUNT_DAY_NUMBER_ALREADY_EXIST ","START_DATE_MUST_BE_FUTURE_DATE","END_DATE_MUST_BE_FUTURE_DATE","INVALID_AUTOMATED_OFFER_ID","DISCOUNT_PERCENTAGE_MUST_BE_BETWEEN__AND_","POOL_DAY_NUMBER_ALREADY_EXIST","POOL_DRIVER_COUNT_MUST_BE_LESS_THAN_AVAILABLE_DRIVERS","INVALID_DRIVER_POOL_SETTING","INVALID_COLLECTION_TYPE ","WE_DONT_SERVE_FOR_THIS_PACKAGE_VOLUME ","PLEASE_PROVIDE_ONLY_SINGLE_PICKUP","PLEASE_PROVIDE_ONLY_SINGLE_DROP","PLEASE_PROVIDE_ONLY_SINGLE_PACKAGE_WEIGHT ","INVALID_CONVENIENCE_FEE","INVALID_BASEPRICE_GST ","WE_DONT_SERVE_ON_YOUR_CURRENT_LOCATION ","INVALID_DISCOUNT_CODE ","DISCOUNT_NOT_APPLICABLE ","PLEASE_UPDATE_DATE_OF_BIRTH_FOR_APPLYING_DISCOUNT ","DISCOUNT_NOT_APPLICABLE_DUE_TO_YOUR_AGE ","INVALID_PRICE_QUOTE ","INVALID_USER_DISCOUNT","INVALID_INSTANT_ORDER_REQUEST ","INSTANT_ORDER_REQUEST_ALREADY_ACCEPTED ","INSTANT_ORDER_REQUEST_CANCELLED ","INSTANT_ORDER_REQUEST_EXPIRED ","INSTANT_ORDER_REQUEST_CANNOT_BE_CANCELLED_SINCE_ORDER_PLACED ","YOU_CANNOT_PLACE_ORDER_SINCE_PRICING_NOT_AVAILABLE_FOR_SELECTED_OPTIONS ","INVALID_WINDOW","INVALID_USER_WINDOW_SLOT","INVALID_MAIN_ORDER","VEHICLE_NUMBER_ALREADY_EXIST","TRIP_ROUTE_ALREADY_INITIATED","TRIP_ROUTE_ALREADY_REACHED","TRIP_ROUTE_ALREADY_PICKED","TRIP_ROUTE_ALREADY_DROPPED","TRIP_ROUTE_NOT_INITIATED","TRIP_ROUTE_NOT_REACHED","BARCODE_NUMBER_ALREADY_EXIST","DUPLICATE_BARCODE_OR_ORDERID","BARCODE_DOES_NOT_MATCH_THE_ORDER","RAZORPAY_PAYMENT_FAILED","INVALID_PAYMENT_ID","RAZORPAY_ERROR","INVALID_CAPTURE_AMOUNT","SOME_ORDERS_MISSING_FOR_DROP","CATEGORY_NAME_ALREADY_EXIST","INVALID_USER_MAPPING_TYPE","INVALID_HELP_POST","INVALID_DOCUMENT","INVALID_SPECAIL_OFFER","SUM_OF_TOTAL_SHARE_MUST_BE_","PLEASE_RECHECK_ALL_THE_REQUIRED_VALUES","INVALID_DRIVER_SALARY_RULE","INVALID_UPDATE","DRIVER_CONTRACT_SALARY_ALREADY_LINKED","INVALID_DRIVER_LEASED_OWNER","LEASED_OWNER_DRIVERS_ALL_LINKED","INVALID_DRIVER_CONTRACT_SALARY_LINKED","ALREADY_RATED","RATING_STAR_MUST_BE_BETWEEN__AND_5","YOU_CAN_ONLY_REPORT_PICKUP_JOURNEY_ROUTE","WE_CANNOT_UPDATE_SLOT_TIME","YOU_HAVE_USED_MAXIMUM_AVAILABLE_DISCOUNT","YOU_CANNOT_APPLY_THIS_DISCOUNT","INVALID_TOTAL_TRIP_STATUS","BENEFICIARY_ACCOUNT_NUMBER_ALREADY_EXIST","INVALID_IFSC_CODE","DATE_MUST_BE_FUTURE_DATE","OFFICE_HOLIDAY_ALREADY_ADDED","INVALID_OFFICE_HOLIDAY","ACCOUNT_NOT_ACTIVE","INVALID_PAYOUT_ID","PAYOUT_ALREADY_PROCESSED","INVALID_TRANSACTION","REFUND_ALREADY_PROCESSED","REFUND_ALREADY_CANCELLED","INSURANCE_NOT_AVAILABLE","INVALID_USER_INSURANCE","INVALID_INSURANCE","INVALID_EXCESS_AMOUNT_INVOICE","EXCESS_AMOUNT_MUST_BE_COLLECTED_BY_ONLINE","LINK_ALREADY_SENT","EXCESS_AMOUNT_ALREADY_COLLECTED","MAIN_ORDER_DELIVERED","MAIN_ORDER_CANCELLED","PLEASE_TRY_AFTER_SOME_TIME","ORDER_SETTING_MUST_HAVE_ATLEAST_GIG_OR_LEASED_SETTING","SETTING_ALREADY_EXIST","INVALID_ORDER_SETTING","INVALID_STATE","CITY_ALREADY_LINKED","INVALID_ORDER_DELIVERY_SETTING","INVALID_CUSTOMER_CANCELLATION_REASON","MAIN_ORDER_AWAITING_FOR_CANCELLATION","ORDERS_CANNOT_CANCELLED_DUE_TO_SOME_ORDERS_HAVE_BEEN_PICKED","ORDER_ALREADY_PLACED","DISCOUNT_NOT_APPLICABLE_DUE_TO_NON_REFERRAL_ACCOUNT","INVALID_ALERT_TYPE","ALERT_TYPE_ALREADY_EXIST","INVALID_ALERT","SMS_CHARACTER_LENGTH_EXCEEDED","DISCOUNT_NOT_APPLICABLE_ON_FIRST_TIME_ORDER","DISCOUNT_APPLICABLE_ONLY_ON_FIRST_TIME_ORDER","DISCOUNT_APPLICABLE_ONLY_TO_PROMOTION_CUSTOMERS","INVOICE_GENERATION_ERROR_TRY_AGAIN_AFTER_SOME_TIME","ORDER_NOT_COMPLETED","VEHICLE_ALLOCATED_TO_DRIVER","INVALID_BENEFICIARY_ACCOUNT","CANNOT_REMOVE_DEFAULT_BENEFICIARY_ACCOUNT","INVALID_MAIN_ORDER_STATUS","INSUFFICIENT_BALANCE","AMOUNT_NOT_SATISFY_MINIMUM_MAXIMUM_TRANSACTION_AMOUNT","INVALID_STATUS"};

}
