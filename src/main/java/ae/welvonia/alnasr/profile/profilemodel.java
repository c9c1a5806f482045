/*
 * Carries one employee row of the list so it can be passed between fragments in a Bundle.
 * writeToParcel and the Parcel constructor write and read the same eight strings in one fixed
 * order, and CREATOR is what Android uses to rebuild instances.
 */
package ae.welvonia.alnasr.profile;

import android.os.Parcel;
import android.os.Parcelable;

public class profilemodel implements Parcelable {
    public String EmployeeNo;
    public String FK_EmployeeId;
    public String EmpManagerId;
    /**
     * EmployeeListFragment never sets this field, so it travels as null, which writeString and
     * readString both accept.
     */
    public String FK_ManagerId;
    public String FromDate;
    public String ToDate;
    public String EmployeeName;
    public String EmployeeArabicName;


    /**
     * Reads must follow writeToParcel's order exactly; a new field has to be added at the same
     * position in both.
     */
    protected profilemodel(Parcel in) {
        EmployeeNo = in.readString();
        FK_EmployeeId = in.readString();
        EmpManagerId = in.readString();
        FK_ManagerId = in.readString();
        FromDate = in.readString();
        ToDate = in.readString();
        EmployeeName =in.readString();
        EmployeeArabicName =in.readString();
    }

    /**
     * Used when a row is filled field by field from the service reply.
     */
    public profilemodel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(EmployeeNo);
        dest.writeString(FK_EmployeeId);
        dest.writeString(EmpManagerId);
        dest.writeString(FK_ManagerId);
        dest.writeString(FromDate);
        dest.writeString(ToDate);
        dest.writeString(EmployeeName);
        dest.writeString(EmployeeArabicName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<profilemodel> CREATOR = new Creator<profilemodel>() {
        @Override
        public profilemodel createFromParcel(Parcel in) {
            return new profilemodel(in);
        }

        @Override
        public profilemodel[] newArray(int size) {
            return new profilemodel[size];
        }
    };


}
