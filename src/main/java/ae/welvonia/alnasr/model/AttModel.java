/*
 * Plain holder for an attendance reason's code, English and Arabic names and a type string, filled
 * and read through setters and getters that do no checks.
 */
package ae.welvonia.alnasr.model;

public class AttModel {
	private String ReasonCode;
	private String ReasonName;
    private String Type;
    private String ReasonArabicName;

    public void serReasonCode(String reasonCode){
        this.ReasonCode = reasonCode;
    }

    public String getReasonCode(){
        return  ReasonCode;
    }


	public String getReasonName() {
		return ReasonName;
	}

    public void setReasonName(String reasonName) {

        this.ReasonName=reasonName;

    }

    public String getReasonArabicName() {
        return ReasonArabicName;
    }

    public void setReasonArabicName(String reasonArabicName) {
        this.ReasonArabicName=reasonArabicName;
    }

    /**
     * getdisplay and setdisplay read and write the Type field; no member is named display.
     */
    public String getdisplay() {
        return Type;
    }

    public void setdisplay(String display) {

        this.Type=display;

    }


}
