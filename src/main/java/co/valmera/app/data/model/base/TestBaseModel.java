/*
 * Carries a batch test's settings between screens: it is filled through setters, passed on in a
 * Parcel, and copied with clone() so one screen can edit a copy without touching the original's id
 * lists. The Parcel constructor and writeToParcel must list the fields in the same order and with
 * the same types, so a new field has to go at the same position in both. Two id lists sit beside
 * an int all-selected flag.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A test of a batch as the test screens build, pass on and send it. Times are in the app's
 * date-time format.
 */
public class TestBaseModel implements Parcelable, Cloneable {
    private int testType;
    private int onlineTestType;
    private int batchId;
    private int batchTestId;
    /**
     * Starts empty rather than null, so getters return a usable list on a fresh model; a Parcel
     * read of a list written as null, or a clone of one, can still leave it null.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private ArrayList<Integer> unselectedIds = new ArrayList<>();
    private int isAllSelected;
    private String cmsTestId;
    private String batchCode;
    private String testName;
    private String startTime;
    private String endTime;
    private String resultTime;
    private int numberOfAttempts;
    private int resultCheck;
    private boolean sendSMS;
    private int resultSMS;

    public TestBaseModel() {
    }

    /**
     * Must read every field in writeToParcel's order with the matching reader, since one mismatch
     * shifts every later field; for example, reading isAllSelected before unselectedIds would take
     * the list's header as the int.
     */
    protected TestBaseModel(Parcel in) {
        testType = in.readInt();
        onlineTestType = in.readInt();
        batchId = in.readInt();
        batchTestId = in.readInt();
        selectedIds = readIds(in);
        unselectedIds = readIds(in);
        isAllSelected = in.readInt();
        cmsTestId = in.readString();
        batchCode = in.readString();
        testName = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        resultTime = in.readString();
        numberOfAttempts = in.readInt();
        resultCheck = in.readInt();
        sendSMS = in.readByte() != 0;
        resultSMS = in.readInt();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Integer> readIds(Parcel in) {
        return (ArrayList<Integer>) in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(testType);
        dest.writeInt(onlineTestType);
        dest.writeInt(batchId);
        dest.writeInt(batchTestId);
        dest.writeList(selectedIds);
        dest.writeList(unselectedIds);
        dest.writeInt(isAllSelected);
        dest.writeString(cmsTestId);
        dest.writeString(batchCode);
        dest.writeString(testName);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(resultTime);
        dest.writeInt(numberOfAttempts);
        dest.writeInt(resultCheck);
        dest.writeByte((byte) (sendSMS ? 1 : 0));
        dest.writeInt(resultSMS);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestBaseModel> CREATOR = new Creator<TestBaseModel>() {
        @Override
        public TestBaseModel createFromParcel(Parcel in) {
            return new TestBaseModel(in);
        }

        @Override
        public TestBaseModel[] newArray(int size) {
            return new TestBaseModel[size];
        }
    };

    /** A copy with its own id lists. */
    @Override
    public TestBaseModel clone() {
        // super.clone copies every field shallowly: ints and the boolean become independent,
        // strings are shared but immutable, and the two lists would be shared, so each is replaced
        // by a new ArrayList holding the same ids; a null list stays null.
        try {
            TestBaseModel copy = (TestBaseModel) super.clone();
            copy.selectedIds = selectedIds == null ? null : new ArrayList<>(selectedIds);
            copy.unselectedIds = unselectedIds == null ? null : new ArrayList<>(unselectedIds);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; the AssertionError marks it as
            // impossible and spares callers a checked exception.
            throw new AssertionError(e);
        }
    }

    public int getTestType() { return testType; }

    public void setTestType(int testType) { this.testType = testType; }

    public int getOnlineTestType() { return onlineTestType; }

    public void setOnlineTestType(int onlineTestType) { this.onlineTestType = onlineTestType; }

    public int getBatchId() { return batchId; }

    public void setBatchId(int batchId) { this.batchId = batchId; }

    public int getBatchTestId() { return batchTestId; }

    public void setBatchTestId(int batchTestId) { this.batchTestId = batchTestId; }

    /**
     * Returns the live list, not a copy, so adding or removing ids through it changes this model
     * directly; use clone() first when the original must stay as it is.
     */
    public ArrayList<Integer> getSelectedIds() { return selectedIds; }

    public ArrayList<Integer> getUnselectedIds() { return unselectedIds; }

    public int getIsAllSelected() { return isAllSelected; }

    public void setIsAllSelected(int isAllSelected) { this.isAllSelected = isAllSelected; }

    public String getCmsTestId() { return cmsTestId; }

    public String getBatchCode() { return batchCode; }

    public void setBatchCode(String batchCode) { this.batchCode = batchCode; }

    public String getTestName() { return testName; }

    public void setTestName(String testName) { this.testName = testName; }

    public String getStartTime() { return startTime; }

    public void setStartTime(String startTime) { this.startTime = startTime; }

    public String getEndTime() { return endTime; }

    public String getResultTime() { return resultTime; }

    public int getNumberOfAttempts() { return numberOfAttempts; }

    public int getResultCheck() { return resultCheck; }

    public boolean getSendSMS() { return sendSMS; }

    public void setSendSMS(boolean sendSMS) { this.sendSMS = sendSMS; }

    public int getResultSMS() { return resultSMS; }
}
