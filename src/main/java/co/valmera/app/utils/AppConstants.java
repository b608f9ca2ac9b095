/*
 * Gathers the app's shared enumerations and a few constants into one holder class that cannot be
 * instantiated. Most enums pair each constant with a fixed string or int, which callers send,
 * store or compare instead of the constant itself. Several enums add static lookups that map such
 * a raw value back to a constant and return null, NONE or -1 when nothing matches. Some enums read
 * localized text through ValmeraApplication.context while their class initializes, so they must
 * not be touched before that context exists. Enum setters change the single shared constant, so
 * every caller sees the change for the rest of the process.
 */
package co.valmera.app.utils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.R;

import java.util.ArrayList;

public final class AppConstants {
    /**
     * The private constructor blocks instances. Because the class is also final, its members are
     * reached only through static access.
     */
    private AppConstants() {
    }

    public enum ListingStatus {
        /**
         * The value is the lowercase wire string. Callers should send getValue() rather than
         * name(), which would give "CURRENT".
         */
        CURRENT("current"),
        REQUESTED("requested");

        private String value;
        ListingStatus(String status) {
            value = status;
        }

        public String getValue() {return value;}
    }

    /**
     * Values 0 to 3 equal the ordinals in declaration order. Reordering the constants would break
     * that match, so persist getValue() rather than ordinal().
     */
    public enum SortOrder {
        RECENT(0),
        NAME_ASC(1),
        NAME_DESC(2),
        LENGTH(3);

        private int value;

        SortOrder(int order) {this.value = order; }

        public int getValue() {return value;}
    }

    /**
     * Values are lowercase action strings that differ from the constant names. Incoming text must
     * therefore be matched against getValue(), not passed to Enum.valueOf.
     */
    public enum ItemAction {
        ADD("add"),
        SEEN("seen"),
        DELETE("delete");

        private String value;
        ItemAction(String action) { value = action;}

        public String getValue() {return value; }
    }

    public enum YoutubeStreamType {
        YOUTUBE_LIVE("youtube-live"),
        YOUTUBE_HOSTED("youtube-hosted");

        private String value;

        YoutubeStreamType(String type) {
            value = type;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values 0 to 2 follow declaration order. NOT_UPLOADED is 0, so a zero int read from storage
     * maps to the not-yet-uploaded state.
     */
    public enum UploadStatus {
        NOT_UPLOADED(0),
        UPLOAD_SUCCESSFULLY(1),
        UPLOAD_FAILED(2);

        private final int value;

        UploadStatus(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * OTHER is declared second but carries 0, so ordinal() and getValue() differ here. SUBJECTIVE
     * has ordinal 0 but value 1.
     */
    public enum TestType {
        SUBJECTIVE(1),
        OTHER(0),
        TESTBOOK(2);

        private final int value;

        TestType(int testType) {
            this.value = testType;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Values skip 3, so they are not contiguous and cannot index an array built from values().
     */
    public enum TestProvider {
        OFFLINE(0),
        PRO_PROFS(1),
        CLP_CMS(2),
        TB_CMS(4),
        DIY_CLASS_TEST(5);

        private int value;

        TestProvider(int testProvider) {
            this.value = testProvider;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            // The label is chosen from the numeric value, not the constant. Any value outside 1,
            // 2, 4 and 5 falls through to "Offline", which is how OFFLINE (0) gets its text.
            return value == 1 ? "ProProfs" : value == 2 ? "CLP_CMS" : value == 4 ? "TB_CMS" : value == 5 ? "DIY_CLASS_TEST" : "Offline";
        }
    }

    public enum TestMode {
        Online(1),
        Offline(2),
        Practice(3),
        Subjective(4);

        private final int value;

        TestMode(int testMode) {
            this.value = testMode;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            // The chain tests 1, 2 and 3 in turn. Every other value, including Subjective's 4,
            // reaches the last branch and yields "Subjective".
            return value == 1 ? "Online" : value == 2 ? "Offline" : value == 3 ? "Practice" : "Subjective";
        }

        public String toDisplayString() {
            // Uses the same branch order as toString but returns the longer UI label. For example,
            // Offline (2) reads "Class Test" rather than "Offline Test".
            return value == 1 ? "Online Test" : value == 2 ? "Class Test" : value == 3 ? "Practice Test" : "Subjective Test";
        }
    }

    /**
     * Declared Sunday first, so SUNDAY has ordinal 0 and SATURDAY ordinal 6. getDayString gives
     * the three-letter English label stored here.
     */
    public enum ShortDayOfWeek {
        SUNDAY("Sun"), MONDAY("Mon"), TUESDAY("Tue"),
        WEDNESDAY("Wed"), THURSDAY("Thu"), FRIDAY("Fri"),
        SATURDAY("Sat");

        private String dayString;
        ShortDayOfWeek(String day) {
            this.dayString = day;
        }

        public String getDayString() {
            return dayString;
        }

        /**
         * Rewrites the label on the one shared constant. Every later getDayString call anywhere in
         * the process sees the new text.
         */
        public void setDayString(String dayString) {
            this.dayString = dayString;
        }
    }

    /**
     * GUEST is 0, so an unset int that defaults to zero reads as the guest role.
     */
    public enum UserRole {
        GUEST(0),
        STUDENT(1),
        PARENT(2),
        TUTOR(3);

        private int value;

        UserRole(int value) {this.value = value;}

        public int getValue() { return value;}
    }

    /**
     * Each value equals its constant name. valueOf(getValue()) returns the same constant as long
     * as setValue has not changed it.
     */
    public enum NotificationType {
        NEW_MESSAGE("NEW_MESSAGE"),
        NEW_PUSH("NEW_PUSH"),
        BATCH_ANNOUNCEMENT("BATCH_ANNOUNCEMENT"),
        BATCH_ATTENDANCE("BATCH_ATTENDANCE"),
        CLASS_FEEDBACK("CLASS_FEEDBACK"),
        TEST_MARKS("TEST_MARKS"),
        OFFLINE_PAY("OFFLINE_PAY"),
        BATCH_TEST("BATCH_TEST"),
        BATCH_TIMING("BATCH_TIMING"),
        RESOURCE_ADDED("RESOURCE_ADDED");


        private String value;

        NotificationType(String val) {
            value = val;
        }

        public String getValue() {
            return value;
        }

        /**
         * Changing the value here alters the string every caller gets from this shared constant.
         * Afterwards it no longer matches name().
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Values start at 1, so 0 matches no chat type.
     */
    public enum ChatType {
        ONE_2_ONE(1),
        GROUP(2),
        BROADCAST(3);

        private int value;

        ChatType(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * SMS_REMINDER carries "TUTOR_SMS_REMINDER", unlike every other constant here. Incoming
     * strings must therefore be compared with getValue() rather than handed to Enum.valueOf.
     */
    public enum AdminNotificationType{
        BATCH_REQUEST("BATCH_REQUEST"),
        PREMIUM_EXPIRY_REMIND("PREMIUM_EXPIRY_REMIND"),
        NEW_SIGN_UP("NEW_SIGN_UP"),
        FEES_PAID_ONLINE("FEES_PAID_ONLINE"),
        SMS_REMINDER("TUTOR_SMS_REMINDER"),
        HELP_SUPPORT("HELP_SUPPORT"),
        HELP_SUPPORT_CHAT("HELP_SUPPORT_CHAT");

        private String value;

        AdminNotificationType(String notiType) { value = notiType; }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A boxed Long holding -1 that marks an id with no real value. Compare it with equals or after
     * unboxing rather than by reference.
     */
    public static final Long unsetId = -1L;
    /**
     * A TriState constant whose int form, through getValue(), is 1.
     */
    public static final TriState defaultFlag = TriState.YES;

    /**
     * Builds a new list on each call holding three drawable resource ids in display order, intro_1
     * to intro_3. A caller may change its copy without affecting other callers.
     */
    public static ArrayList<Integer> getIntroImageIds() {
        ArrayList<Integer> imageUrls = new ArrayList<>();
        imageUrls.add(R.drawable.intro_1);
        imageUrls.add(R.drawable.intro_2);
        imageUrls.add(R.drawable.intro_3);
        return imageUrls;
    }

    //common tri-state to be used across entire project
    public enum TriState {
        /**
         * Ints are 1 for YES, 0 for NO and -1 for INVALID. INVALID is the only negative, which
         * lets it stand apart from any yes/no flag.
         */
        YES(1), NO(0), INVALID(-1);

        private final int value;

        TriState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum UpdateAction {
        ADD("add"),
        DELETE("delete");

        private String updateStatus;

        UpdateAction(String str) {
            updateStatus = str;
        }

        public String getUpdateStatus() {
            return updateStatus;
        }

        public void setUpdateStatus(String updateStatus) {
            this.updateStatus = updateStatus;
        }
    }

    /**
     * Values start at 1 and follow declaration order.
     */
    public enum RequestAction {
        ACCEPT_TUTOR(1),
        REJECT_TUTOR(2),
        REJECT_STUDENT(3);

        private int value;

        RequestAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Values are three-letter codes rather than the constant names, so incoming gateway codes must
     * be compared with getValue().
     */
    public enum PaymentGateway {
        RAZORPAY("rzp"),
        TAZAPAY("tzp"),
        RAPIDPAY("rpd");

        private String value;

        PaymentGateway(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Each value repeats its constant name, so the string and name() agree for every source
     * listed.
     */
    public enum ActionSource {
        ADD_STUDENT("ADD_STUDENT"),
        ASSIGN_TEST("ASSIGN_TEST"),
        ADD_ASSIGNMENT("ADD_ASSIGNMENT"),
        MAKE_ANNOUNCEMENT("MAKE_ANNOUNCEMENT"),
        MARK_ATTENDANCE("MARK_ATTENDANCE"),
        ADD_BATCH_MATERIAL("ADD_BATCH_MATERIAL"),
        BATCH_SETTINGS("BATCH_SETTINGS"),
        ADD_TIMETABLE_EVENT("ADD_TIMETABLE_EVENT"),
        STORE_BOTTOM("STORE_BOTTOM"),
        STORE_CENTER("STORE_CENTER"),
        CHAT("CHAT"),
        PAYMENTS("PAYMENTS"),
        ENQUIRY("ENQUIRY"),
        APP_DOWNLOADS("APP_DOWNLOADS"),
        HOME_CENTER("HOME_CENTER"),
        HOME_BOTTOM("HOME_BOTTOM"),
        NOTIFICATION_CENTER("NOTIFICATION_CENTER"),
        NOTIFICATION_BOTTOM("NOTIFICATION_BOTTOM"),
        FEE_PAYMENT("FEE_PAYMENT");

        private String value;

        ActionSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values start at 1 in the order ORG, COURSE, BATCH, MULTIPLE_COURSE. This puts ordinal() one
     * below getValue() for each.
     */
    public enum ScopeLevel {
        ORG(1),
        COURSE(2),
        BATCH(3),
        MULTIPLE_COURSE(4);

        private int value;

        ScopeLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * BOTH is 2, a separate value rather than a combination of the MOBILE and EMAIL numbers.
     */
    public enum ContactChannel {
        MOBILE(0),
        EMAIL(1),
        BOTH(2);

        private final int value;

        ContactChannel(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * UNKNOWN is declared last but carries 0. Its ordinal of 6 therefore differs from getType(),
     * while the other states carry their ordinal plus one.
     */
    public enum AppState {
        BACKGROUND(1),
        FOREGROUND(2),
        ACTIVE(3),
        INACTIVE(4),
        APP_LAUNCH(5),
        TERMINATE(6),
        UNKNOWN(0);

        private final int mType;

        AppState(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Values 0 to 5 equal the ordinals, so getType() and ordinal() agree while the order stays as
     * written.
     */
    public enum ShareTarget {
        WHATSAPP(0),
        FACEBOOK(1),
        TELEGRAM(2),
        LINKEDIN(3),
        TWITTER(4),
        MOREAPPS(5);

        private final int mType;

        ShareTarget(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * PLAYER_ACTION carries 0, so a zero int maps to the plain action rather than to pause, resume
     * or stop.
     */
    public enum PlayerAction {
        PLAYER_ACTION(0),
        PLAYER_ACTION_PAUSE(1),
        PLAYER_ACTION_RESUME(2),
        PLAYER_ACTION_STOP(3);

        private final int mType;

        PlayerAction(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Values 0 to 11 follow declaration order and equal the ordinals. New states appended at the
     * end keep that match.
     */
    public enum DownloadState {
        DOWNLOAD_START(0),
        DOWNLOAD_IN_PROGRESS(1),
        DOWNLOAD_PAUSE(2),
        DOWNLOAD_RESUME(3),
        DOWNLOAD_FAILED(4),
        DOWNLOAD_SUCCESS(5),
        DOWNLOAD_REMOVE(6),
        DOWNLOAD_CANCEL(7),
        DOWNLOAD_QUEUED(8),
        FILE_ALREADY_DOWNLOADED(9),
        DOWNLOAD_UNKNOWN(10),
        DOWNLOAD_ALREADY_IN_PROGRESS(11);

        private final int state;

        DownloadState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Logged-out is 0, so a default zero int reads as logged out.
     */
    public enum LoginMode {
        MODE_LOGGED_OUT(0),
        MODE_LOGGED_IN(1);

        private final int mType;

        LoginMode(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Display names come from ValmeraApplication.context when this enum class is first
     * initialized. The context must already be set by then, or initialization fails. The text
     * stays in the language active at that moment for the rest of the process.
     */
    public enum LeadSort {
        /**
         * The first argument is the sort key string stored in value. The second is the localized
         * label returned by getName().
         */
        RECENTLY_ADDED("createdAt", ValmeraApplication.context.getString(R.string.recently_added)),
        LATEST_MODIFIED("modifiedAt", ValmeraApplication.context.getString(R.string.latest_modified)),
        FOLLOWUP_DATE_TIME("followUpAt", ValmeraApplication.context.getString(R.string.followup_date_and_time));

        private String value;
        /**
         * This private field is separate from the final Enum.name(). RECENTLY_ADDED.name() still
         * returns "RECENTLY_ADDED", while getName() returns the label.
         */
        private String name;

        LeadSort(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public enum TaxType {
        /**
         * The first argument is the label shown for the tax amount and the second the stored int:
         * 0 means no tax, 1 tax included in the fees, and 2 tax added on top.
         */
        NO_TAX("Tax amount", 0),
        FEES_INCLUDING_TAX("Tax amount(inc.)", 1),
        FEES_EXCLUDING_TAX("Tax amount(excl.)", 2);

        private String name;
        private int value;

        private TaxType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Scans the constants in declaration order and returns the first whose current value
         * equals the argument. For example, 2 gives FEES_EXCLUDING_TAX, while 3 or any other
         * unmatched int gives null, so callers must handle null.
         */
        public static TaxType valueOfTax(int taxType) {
            for(TaxType tax : TaxType.values()) {
                if(tax.getValue() == taxType)
                    return tax;
            }
            return null;
        }
    }

    public enum GstType {
        /**
         * The combined central and state option carries 0 and IGST carries 1. The names are the
         * labels getName() returns.
         */
        S_C_GST("CGST + SGST", 0),
        IGST("IGST", 1);

        private String name;
        private int value;

        private GstType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Works like valueOfTax: 0 gives S_C_GST, 1 gives IGST, and any other int gives null.
         * Because it reads getValue(), a setValue call changes what matches.
         */
        public static GstType valueOfGST(int gstType) {
            for(GstType gst : GstType.values()) {
                if(gst.getValue() == gstType)
                    return gst;
            }
            return null;
        }
    }

    public enum AppErrorType {
        UPDATE_MODE("UPDATE_MODE"),
        INTERRUPTION("INTERRUPTION"),
        SOMETHING_WENT_WRONG("SOMETHING_WENT_WRONG");

        private String value;

        AppErrorType(String errorType) {
            this.value = errorType;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Like LeadSort, the names are resolved once from ValmeraApplication.context at first use of
     * this enum, so the context must be set before then.
     */
    public enum DojTriggerType {
        /**
         * Each value repeats the constant name, while the second argument is the localized label
         * from the string resources.
         */
        DATE_OF_JOINING("DATE_OF_JOINING", ValmeraApplication.context.getString(R.string.doj)),
        NUMBER_OF_DAYS_AFTER_DOJ("NUMBER_OF_DAYS_AFTER_DOJ", ValmeraApplication.context.getString(R.string.doj_days)),
        NUMBER_OF_MONTHS_AFTER_DOJ("NUMBER_OF_MONTHS_AFTER_DOJ", ValmeraApplication.context.getString(R.string.doj_months));

        private String value;
        private String name;

        DojTriggerType(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Matches the argument case-sensitively against each value. Unlike Enum.valueOf, an
         * unknown string or null gives null instead of throwing, because equals(null) is false.
         */
        public static DojTriggerType valueOfTrigger(String value) {
            for(DojTriggerType trigger : DojTriggerType.values()) {
                if(trigger.getValue().equals(value))
                    return trigger;
            }

            return null;
        }
    }

    public enum TestScreen {
        /**
         * Values repeat the constant names, so valueOfState and Enum.valueOf agree on every valid
         * string.
         */
        INSTRUCTIONS("INSTRUCTIONS"),
        TEST("TEST"),
        REPORT("REPORT"),
        SOLUTIONS("SOLUTIONS"),
        TEST_LISTING_SCREEN("TEST_LISTING_SCREEN");

        private String value;

        TestScreen(String screen) {
            this.value = screen;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns the constant whose value equals the argument exactly, or null when none does.
         * This includes a null argument and a string that differs only in letter case.
         */
        public static TestScreen valueOfState(String value) {
            for(TestScreen testScreen : TestScreen.values()) {
                if(testScreen.getValue().equals(value))
                    return testScreen;
            }
            return null;
        }
    }

    public enum AppLifecycleAction {
        BACKGROUND("BACKGROUND"),
        QUIT("QUIT"),
        FORCE_QUIT("FORCE_QUIT"),
        FOREGROUND("FOREGROUND"),
        RELOAD_NATIVE_SCREEN("RELOAD_NATIVE_SCREEN");

        private String value;

        AppLifecycleAction(String appAction) {
            this.value = appAction;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * A case-sensitive scan like valueOfState. "BACKGROUND" gives BACKGROUND, while
         * "background" or null gives null.
         */
        public static AppLifecycleAction valueOfType(String type) {
            for(AppLifecycleAction appLifecycleAction : AppLifecycleAction.values()) {
                if(appLifecycleAction.getValue().equals(type))
                    return appLifecycleAction;
            }

            return null;
        }
    }

    public enum FeeStatus {
        /**
         * Values are lowercase status strings. setValue changes the shared constant for every
         * caller.
         */
        UNPAID("unpaid"), UPCOMING("upcoming"), PAID("paid");

        private String value;

        FeeStatus(String status) {
            value = status;
        }

        public String getValue(){ return value; }

        public void setValue(String value) { this.value = value; }
    }

    /**
     * Keys are lowercase snake_case, except that IFSC_CODE is written as "ifsc_Code". Any lookup
     * keyed by these strings must use them exactly as given, since String comparison is
     * case-sensitive.
     */
    public enum BankDetailField {
        EMAIL("email"),
        BENEFICIARY_NAME("beneficiary_name"),
        IFSC_CODE("ifsc_Code"),
        ACCOUNT_NUMBER("account_number"),
        AADHAR_NUMBER("aadhar_number"),
        PAN_NUMBER("pan_number"),
        NEW_EMAIL_ID("new_email_id"),
        RELATIONSHIP_WITH_BENEFICIARY("relationship_with_beneficiary"),
        REASON_OF_CHANGE("reason_of_change");

        private String value;

        BankDetailField(String str) {value = str;}

        public String getValue() {return value;}
    }

    /**
     * Values repeat the constant names except DROP_DOWN, which carries "DROPDOWN". Incoming field
     * types should be matched through getValue().
     */
    public enum FormFieldType {
        DOCUMENT_UPLOAD("DOCUMENT_UPLOAD"),
        MOBILE("MOBILE"),
        DROP_DOWN("DROPDOWN"),
        SMS("SMS"),
        CHAT("CHAT"),
        DATE("DATE"),
        RADIO("RADIO"),
        NUMBER("NUMBER"),
        EMAIL("EMAIL"),
        PERCENT("PERCENT"),
        TEXT("TEXT"),
        WARD("WARD"),
        PARENT("PARENT"),
        STUDENT("STUDENT"),
        URL_LINK("URL_LINK");

        private String value;

        FormFieldType(String type) {
            value = type;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Display names are resolved once from ValmeraApplication.context at first use of this enum,
     * so the context must be set before then.
     */
    public enum PaymentMode {
        /**
         * Argument order here is label first and key second, the reverse of LeadSort and
         * DojTriggerType. The label is localized; the key is a fixed lowercase string.
         */
        CARD(ValmeraApplication.context.getString(R.string.card), "card"),
        CASH(ValmeraApplication.context.getString(R.string.cash), "cash"),
        CHEQUE(ValmeraApplication.context.getString(R.string.cheque), "cheque"),
        OTHERS(ValmeraApplication.context.getString(R.string.others), "others"),
        DD(ValmeraApplication.context.getString(R.string.demand_draft), "dd");

        private String name;
        private String value;

        PaymentMode(String str, String val) {
            name = str;
            value = val;
        }

        public String getName() {return name;}

        public String getValue() {return value;}

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Compares the argument with each constant's localized label, ignoring letter case, and
         * returns the first match. The lookup therefore depends on the language that was active
         * when this enum initialized. A null or unknown label gives null.
         */
        public static PaymentMode valueOfName(String name) {
            for(PaymentMode mode : PaymentMode.values()) {
                if(mode.getName().equalsIgnoreCase(name))
                    return mode;
            }
            return null;
        }
    }

    public enum CallerIdProvider {
        DEFAULT("default"),
        TRUECALLER("truecaller");

        private String value;

        CallerIdProvider(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum BatchPermission {
        /**
         * Values are camelCase permission keys rather than the constant names.
         */
        IS_OWNER("isOwner"), IS_CO_OWNER("isCoowner"), CAN_MANAGE_STUDENTS("canManageStudents");

        private String value;

        BatchPermission(String str) {
            value = str;
        }

        public String getValue(){
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public enum ActiveStatus {
        /**
         * The first argument is the label returned by getName() and toString(). The second is the
         * index exposed through getIndex().
         */
        ACTIVE("Active", 0),
        INACTIVE("Inactive", 1);

        private String name;
        private int index;

        ActiveStatus(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Starts from INACTIVE and switches only when the argument is exactly 1. So 1 gives
         * ACTIVE, while 0, 2 or -1 all give INACTIVE. The result does not depend on getIndex().
         */
        public static ActiveStatus findStatusByValue(int val) {
            ActiveStatus status = INACTIVE;
            if(val==1)
                status = ACTIVE;

            return status;
        }

        /**
         * Returning the label means string concatenation and String.valueOf show "Active" or
         * "Inactive". Enum.valueOf still expects the constant name, so valueOf("Active") throws.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Names come from ValmeraApplication.context at first use of this enum. The context must be
     * set before then.
     */
    public enum PaymentPayer {
        /**
         * Labels come from the string resources, and the second argument is the index exposed
         * through getIndex().
         */
        BY_STUDENT(ValmeraApplication.context.getString(R.string.by_student), 0),
        BY_TUTOR(ValmeraApplication.context.getString(R.string.by_tutor), 1);

        private String name;
        private int index;

        PaymentPayer(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Only 1 gives BY_STUDENT; every other int, including 0, gives BY_TUTOR. This mapping is
         * independent of getIndex(), which is 0 for BY_STUDENT.
         */
        public static PaymentPayer findStatusByValue(int val) {
            PaymentPayer status = BY_TUTOR;
            if(val==1)
                status = BY_STUDENT;

            return status;
        }

        /**
         * This is the inverse of findStatusByValue: BY_STUDENT gives 1, and BY_TUTOR or null gives
         * 0. Passing the result back through findStatusByValue returns the same payer.
         */
        public static int findValueByType(PaymentPayer payer) {
            int value = 0;
            if(payer == BY_STUDENT)
                value = 1;

            return value;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Names come from ValmeraApplication.context at first use of this enum. The context must be
     * set before then.
     */
    public enum InstallmentScope {
        /**
         * Each label is read from the string resource named on its line, and each index follows
         * declaration order starting at 0.
         */
        FIRST(ValmeraApplication.context.getString(R.string.first_installment), 0),
        LAST(ValmeraApplication.context.getString(R.string.all_installments), 1);

        private String name;
        private int index;

        InstallmentScope(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * String.valueOf and concatenation show the localized label, while name() still returns
         * FIRST or LAST.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    public enum SortField {
        /**
         * Values are the field keys used for sorting: name, createdAt and title.
         */
        NAME("name"), CREATED_AT("createdAt"), TITLE("title");

        private String value;

        SortField(String str) {
            value = str;
        }

        public String getValue(){
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Interface fields are implicitly public static final. They take TriState's ints, 1 and 0,
     * when the interface initializes.
     */
    public interface YesNoFlags{
        int yesValue = TriState.YES.getValue();
        int noValue = TriState.NO.getValue();
    }

    /**
     * STUDY_MATERIAL (7) is declared before LIVE_VIDEOS (6), so values() and ordinal() do not
     * follow the numeric order. Code that needs numeric order must sort by getValue().
     */
    public enum CourseSectionType {
        ATTENDANCE(0),
        STUDENTS(1),
        ASSIGNMENTS(2),
        ANNOUNCEMENTS(3),
        TESTS(4),
        VIDEOS(5),
        STUDY_MATERIAL(7),
        LIVE_VIDEOS(6);

        private int value;

        CourseSectionType(int i) {
            this.value = i;
        }

        public int getValue(){ return value; }
    }

    public enum CourseTabType {
        OVERVIEW("overview"),
        CONTENT("content"),
        STUDENTS("students"),
        ANNOUNCEMENTS("announcements"),
        UPDATES("updates"),
        /**
         * LIVE maps to "liveClasses", not to "live". Tab keys must be compared with getValue().
         */
        LIVE("liveClasses");

        private String value;

        CourseTabType(String str) {value = str;}

        public String getValue() {return value;}
    }

    public enum AttachmentType {
        /**
         * Values start at 1, so 0 matches neither attachment type.
         */
        WITHOUT_ATTACHMENT(1),
        WITH_ATTACHMENT(2);

        private int value;

        AttachmentType(int val) {
            this.value = val;
        }

        public int getValue() {return value;}
    }

    public enum ContentType {
        /**
         * Values start at 1 in declaration order, so ordinal() is one less than getValue().
         */
        FOLDER(1),
        VIDEO(2),
        DOCUMENT(3),
        TEST(4),
        LIVE(5);

        private int value;

        ContentType(int val) {this.value = val;}

        public int getValue() {return value;}
    }

    public enum CountViewType {
        COUNT("count"),
        VIEW("view");

        private String value;

        CountViewType(String val) {this.value = val;}

        public String getValue() {return value;}
    }

    public enum HomeCardType {
        /**
         * NONE holds -1 and is the fallback that both getInstance overloads return when nothing
         * matches. It is also the only non-positive value.
         */
        NONE("NONE", -1),
        ACTION_CAROUSEL("ACTION_CAROUSEL", 1),
        BANNER_CAROUSEL("BANNER_CAROUSEL", 2),
        CAROUSEL_CARDS_WITH_TEXT_1("CAROUSEL_CARDS_WITH_TEXT_1", 3),
        CAROUSEL_CARDS_WITH_TEXT_2("CAROUSEL_CARDS_WITH_TEXT_2", 4),
        CAROUSEL_CARDS_WITH_TEXT_3("CAROUSEL_CARDS_WITH_TEXT_3", 5),
        CAROUSEL_EVENTS("CAROUSEL_EVENTS", 6),
        CONTENT_CAROUSEL("CONTENT_CAROUSEL", 7),
        CONTINUE("CONTINUE", 8),
        COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG("COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG", 9),
        COURSE_LISTING_FILTER_SORT_1("COURSE_LISTING_FILTER_SORT_1", 10),
        EMPTY_RESOURCE("EMPTY_RESOURCE", 11),
        FEEDBACK_CONTENT_RATING("FEEDBACK_CONTENT_RATING", 12),
        FEEDBACK_INPUT("FEEDBACK_INPUT", 13),
        FEEDBACK_OPTIONS("FEEDBACK_OPTIONS", 14),
        FEEDBACK_STAR("FEEDBACK_STAR", 15),
        FIXED("FIXED", 16),
        FOCUS_CONTENT("FOCUS_CONTENT", 17),
        IMAGE_CAROUSEL_TITLE_TAG("IMAGE_CAROUSEL_TITLE_TAG", 18),
        INFO_1("INFO_1", 19),
        INFO_2("INFO_2", 20),
        LISTING_WITHOUT_FILTER_SORT("LISTING_WITHOUT_FILTER_SORT", 21),
        PAYMENT_CAROUSEL_CARDS("PAYMENT_CAROUSEL_CARDS", 22),
        SHARE("SHARE", 23),
        STAGGERED_TEXT("STAGGERED_TEXT", 24),
        TEXT_LIST("TEXT_LIST", 25),
        STATS("STATS", 26),
        /**
         * Several type strings differ from their constant names, as WEB_VIEW does with "WEBVIEW".
         * Incoming card types must therefore go through getInstance or valueOfType, never
         * Enum.valueOf.
         */
        WEB_VIEW("WEBVIEW", 27),
        LIVE("LIVE_SESSION", 28),
        EZ_CREDIT("EZ_CREDIT", 29),
        JW_INLINE_LIST("JW_INLINE_LIST", 30),
        ONBOARDING_PROGESS("ONBOARDING_PROGESS", 31),
        GAMES_LISTING("GAMES_LISTING", 32),
        SIMPLE_CTA_HEADING("SIMPLE_CTA_HEADING", 33),
        LISTING_VIDEOS("LISTING_VIDEOS", 34),
        SHARE_APP_NEW("SHARE_NEW", 35),
        COURSE_IMAGE_CAROUSEL_NEW("COURSE_IMAGE_CAROUSEL_NEW", 36),
        SAFETY_NET_CARD("SAFETY_ATTESTATION", 37),
        STATS_TILES_CARD("STATS_TILES", 38),
        /**
         * This constant's type string is "CAROUSEL_CARDS_WITH_TEXT_4". A card sent with that type
         * maps to UPCOMING_LIVE_CLASSES, not to a constant named after the string.
         */
        UPCOMING_LIVE_CLASSES("CAROUSEL_CARDS_WITH_TEXT_4", 39),
        PURCHASE_COURSE_DESIGN_CARD("INFO_3", 40),
        MY_DOWNLOADS("MY_DOWNLOAD_FIXED", 41),
        PURCHASE_COURSE_DESIGN_CARD_NEW("INFO_4", 42),
        CAROUSEL_PURCHASE_CARD_V2("CAROUSEL_PURCHASE_CARD_V2", 43),
        COURSE_IMAGE_CAROUSEL_V2("COURSE_IMAGE_CAROUSEL_V2", 44),
        CAROUSEL_CATEGORIES_CARD("CAROUSEL_CATEGORIES_CARD", 45),
        STATS_TILES_CARD_V2("STATS_TILES_V2", 46),
        ACTION_CAROUSEL_V2("ACTION_CAROUSEL_V2", 47),
        SHARE_APP_NEW_V2("SHARE_NEW_V2", 48),
        RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW("INFO_5", 49),
        CAROUSEL_CARDS_WITH_TEXT_4_ANNOUNCEMENT("CAROUSEL_CARDS_WITH_TEXT_4_Announcement", 50),
        STATS_TILES_HORIZONTAL("STATS_TILES_HORIZONTAL", 51),
        COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG_V2("COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG_V2", 52),
        CONTENT_LISTING("CONTENT_LISTING", 53),
        /**
         * This is the only type string here in lowercase. getInstance(String) matches it only in
         * that exact case.
         */
        MYSCHEDULE_CARD("myschedule_card", 54),
        WEBVIEW_V2("WEBVIEW_V2",55),
        BUY_NOW_PAYMENT_CARD("INFO_6",56);
        /**
         * The values run from -1 for NONE through 1 to 56 with no repeats, so getInstance(int)
         * finds at most one constant.
         */
        private int value;
        private String type;

        HomeCardType(String type, int val) {
            this.value = val;
            this.type = type;
        }

        public int getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        /**
         * Compares types case-sensitively in declaration order. For example, "WEBVIEW" gives
         * WEB_VIEW, while "webview", null or an unknown string gives NONE rather than null.
         */
        public static HomeCardType getInstance(String v){
            for (HomeCardType c : HomeCardType.values()){
                if (c.getType().equals(v))return c;
            }
            return NONE;
        }

        /**
         * Finds the constant whose value equals the argument. 27 gives WEB_VIEW, and any unknown
         * int gives NONE; so does -1, which is NONE's own value.
         */
        public static HomeCardType getInstance(int v){
            for (HomeCardType c : HomeCardType.values()){
                if (c.getValue() == v)return c;
            }
            return NONE;
        }

        /**
         * Unlike getInstance(String), this ignores letter case and returns the int, not the
         * constant. "webview" gives 27, while an unknown string or null gives -1, which is NONE's
         * value.
         */
        public static int valueOfType(String homeCardType) {
            for(HomeCardType type : HomeCardType.values()) {
                if(type.getType().equalsIgnoreCase(homeCardType))
                    return type.getValue();
            }
            return -1;
        }
    }

    public enum CourseInfoSection {
        /**
         * Values are capitalized section titles rather than the constant names.
         */
        INFO("Info"),
        BATCHES("Batches"),
        COURSES("Courses"),
        PERFORMANCE("Performance"),
        PAYMENTS("Payments"),
        ASSIGNMENTS("Assignments");

        private String value;

        CourseInfoSection(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Values are 1, 2, 3 and then 8, so they are not contiguous and cannot index an array.
     */
    public enum BatchType {
        BATCH(1),
        INDIVIDUAL(2),
        ONLINE_COURSE(3),
        STUDY_GROUP(8);

        private int value;

        BatchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DeviceVerificationStatus {
        /**
         * Values 0 to 2 follow declaration order, with UNVERIFIED as 0.
         */
        UNVERIFIED(0),
        VERIFIED(1),
        EMULATOR(2);

        private int value;

        DeviceVerificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Messages are resolved once from ValmeraApplication.context at first use of this enum.
     * Values 0 to 2 happen to equal the ordinals.
     */
    public enum PlayServicesError {
        PLAY_SERVICES_MISSING(0, ValmeraApplication.context.getString(R.string.play_services_missing)),
        ERROR_CODE_7(1, ValmeraApplication.context.getString(R.string.api_error_code)),
        OTHER_ERROR_CODES(2, ValmeraApplication.context.getString(R.string.api_error_code_others));

        private int value;
        private String message;

        PlayServicesError(int errorType, String message) {
            this.value = errorType;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Holds the same two ints as YesNoFlags, both read from TriState when the interface
     * initializes.
     */
    public interface YesNoConstants {

        int yesValue = TriState.YES.getValue();
        int noValue = TriState.NO.getValue();

    }

    public enum BottomNavTab {
        BATCHES("batches"),
        HOME("home"),
        STORE("store"),
        CHATS("chats"),
        REPORTS("reports"),
        PROFILE("profile");

        /**
         * The field is public and not final, so it can be reassigned directly as well as read
         * through getValue(). Either way, the change affects the shared constant.
         */
        public String value;

        BottomNavTab(String type) {
            this.value = type;
        }

        public String getValue() {
            return value;
        }
    }

    public enum EntityType {
        /**
         * Only two entity types exist here, with values 3 and 4 rather than starting at 0 or 1.
         */
        BATCH(3),
        COURSE(4);

        private int value;

        EntityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum QuestionType {
        /**
         * Values are lowercase snake_case strings that differ from the constant names.
         */
        SINGLE_SELECT("single_select"),
        MULTI_SELECT("multi_select"),
        INPUT("input");

        private String value;

        QuestionType(String val) {this.value = val;}

        public String getValue() {return this.value;}
    }

    public enum OptionDisplayType {
        DEFAULT("default"),
        DROPDOWN("dropdown"),
        URL("url");

        private String value;

        OptionDisplayType(String type) {this.value = type;}

        public String getValue() {return this.value;}
    }

    public enum WidgetType {
        RADIO("radio"),
        CHECK("check"),
        RANGE("range");

        private String value;

        WidgetType(String type) {
            this.value = type;
        }

        public String getValue() {
            return this.value;
        }
    }

    public enum UserEventType {
        /**
         * The event strings are short camelCase names, such as "linkStudent", rather than the
         * constant names.
         */
        LOGIN_EVENT("login"),
        LINK_STUDENT_EVENT("linkStudent");

        private final String eventType;

        UserEventType(String type) {
            this.eventType = type;
        }

        public String getEventType() {
            return eventType;
        }
    }

    public enum LiveClassProvider {
        /**
         * Values 0 to 2 follow declaration order, so AMS is the provider for a zero int.
         */
        AMS(0),
        AGORA(1),
        HUNDRED_MS(2);

        private final int liveClassType;

        LiveClassProvider(int type) {
            liveClassType = type;
        }

        public int getLiveClassType() {
            return liveClassType;
        }
    }

    public enum CourseValidityType {
        /**
         * Values are readable phrases with spaces. COURSE_WITH_EXPIRY_DATE reads "Course Expiry
         * Date" rather than matching its constant name.
         */
        SINGLE_VALIDITY("Single Validity"),
        LIFETIME_VALIDITY("Lifetime Validity"),
        COURSE_WITH_EXPIRY_DATE("Course Expiry Date"),
        MULTIPLE_VALIDITY("Multiple Validity");

        private final String value;

        CourseValidityType(String type) {
            this.value = type;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CatalogLevel {
        /**
         * The constants are written in title case and their values repeat those names, so name()
         * and getValue() return the same string.
         */
        Course("Course"),
        Subject("Subject"),
        Faculty("Faculty"),
        Category("Category"),
        Structure("Structure");

        private String value;
        CatalogLevel(String level) {
            value = level;
        }

        public String getValue() {return value;}
    }

    public enum WeekDay {
        /**
         * dayNumber counts from 0 for Sunday to 6 for Saturday, which is one less than
         * java.util.Calendar's DAY_OF_WEEK constants.
         */
        SUNDAY(0), MONDAY(1),
        TUESDAY(2), WEDNESDAY(3),
        THURSDAY(4), FRIDAY(5),
        SATURDAY(6);

        private int dayNumber;

        WeekDay(int day) {
            this.dayNumber = day;
        }

        public int getDayNumber() {
            return dayNumber;
        }

        /**
         * Changes the number on the shared constant, so every later getDayNumber call anywhere in
         * the process sees the new value.
         */
        public void setDayNumber(int dayNumber) {
            this.dayNumber = dayNumber;
        }
    }
}
