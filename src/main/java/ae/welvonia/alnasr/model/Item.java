/*
 * Serializable bean for one request or permission entry: names, an id, an extension, permission
 * start, end, type and date fields, and a time limit. Several getters and setters use fields whose
 * names differ from theirs, so the five-argument constructor and those accessors share storage.
 */
package ae.welvonia.alnasr.model;

import java.io.Serializable;

public class Item implements Serializable {

	private String name, small, medium, large, timestamp,namearabic,extension,id;

	private String M_DATE,PermStart,PermEnd,Type,TypeType,FK_PermId;
    private String timeLimit;

    public Item() {
	}

	/**
	 * The arguments map to accessors like this: name is read by getName, small by getDesc, medium
	 * by getResourceUri, large by getStatusID and timestamp by getremarks.
	 */
	public Item(String name,String small,String medium,String large,String timestamp) {
		this.name = name;
		this.small = small;
		this.medium = medium;
		this.large = large;
		this.timestamp =timestamp;

	}
	
	public String getFK_PermId() {
		return FK_PermId;
	}

	public void setFK_PermId(String d) {
		this.FK_PermId=d;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {

		this.name = name;

	}
	
	public String getnamearabic() {
		return namearabic;
	}

	public void setnamearabic(String namearabic) {

		this.namearabic = namearabic;

	}
	
	public void setextension(String extn) {
		extension = extn;

	}
	
	
	
	public String getextension() {
		
		return extension;
	}
	
	
	public void setid(String id) {
		this.id=id;
		

	}
	
	public String getid() {
		return id;
	}
	
	
	/**
	 * getDesc and setDesc share the small field, so the constructor's second argument is what this
	 * returns until setDesc replaces it.
	 */
	public String getDesc() {
		return small;
	}

	public void setDesc(String desc) {
		this.small = desc;
	}

	public String getResourceUri() {
		return medium;
	}

	public void setResourceUri(String img_url) {
		this.medium = img_url;
	}

	public String getStatusID() {
		return large;
	}

	public void setStatusID(String sts) {
		this.large = sts;
	}

	public String getremarks() {
		return timestamp;
	}

	public void setremarks(String rmk) {
		this.timestamp =rmk;
	}
	
	
	public String getPermStart() {
		return PermStart;
	}

	public void setPermStart(String PermStart) {

		this.PermStart = PermStart;

	}
	
	public String getPermEnd() {
		return PermEnd;
	}

	public void setPermEnd(String PermEnd) {

		this.PermEnd = PermEnd;

	}
	
	public String getType() {
		return Type;
	}

	public void setType(String Type) {

		this.Type = Type;

	}
	
	public String getTypeType() {
		return TypeType;
	}

	public void setTypeType(String TypeType) {

		this.TypeType = TypeType;

	}
	
	public String getM_DATE() {
		return M_DATE;
	}

	public void setM_DATE(String M_DATE) {

		this.M_DATE = M_DATE;

	}

	public String getTimeLimit() {
		return timeLimit;
	}

	/**
	 * The parameter name differs from the field; whatever is passed is stored as timeLimit
	 * unchanged.
	 */
	public void setTimeLimit(String modifiedDate) {
		this.timeLimit = modifiedDate;
	}
}
