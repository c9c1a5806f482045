/*
 * Bean for one notification entry, holding a name, a date, descriptions, ids and day and month
 * strings as its caller sets them. In places the accessor names and the field names differ, and
 * the comments below map them.
 */
package ae.welvonia.alnasr.model;

public class NotiModel {
	
private String name;
private String imageUrl;
private String authorName;
private String typeID,EmpManagerId,Description,typeitemID; 
private String DayNo,Monthval;
private String FK_EmployeeId;

	private String EmployeeName;
	private String EmployeeArabicName;
	private String EmployeeNo;

public String getMonthval() {
	return Monthval;
}

public void setMonthval(String Monthval) {

	this.Monthval = Monthval;

}

public String getDayNo() {
	return DayNo;
}

public void setDayNo(String DayNo) {

	this.DayNo = DayNo;

}
private String ID;

public String getName() {
	return name;
}

public void setName(String name) {

	this.name = name;

}

/**
 * getDate and setDate keep their value in the imageUrl field.
 */
public String getDate() {
	return imageUrl;
}

public void setDate(String imageUrl) {

	this.imageUrl = imageUrl;

}

/**
 * getdesc and setdesc keep their value in the authorName field, apart from Description, which
 * getDescription and setDescription use.
 */
public String getdesc() {
	return authorName;
}

public void setdesc(String authorName) {

	this.authorName = authorName;

}

public String getID() {
	return ID;
}

public void setID(String ID) {

	this.ID = ID;

}

public String gettypeID() {
	return typeID;
}

public void settypeID(String typeID) {

	this.typeID = typeID;

}


public String gettypeitemID() {
	return typeitemID;
}

public void settypeitemID(String typeitemID) {

	this.typeitemID = typeitemID;

}

public String getDescription() {
	return Description;
}

public void setDescription(String Description) {

	this.Description = Description;

}


}
