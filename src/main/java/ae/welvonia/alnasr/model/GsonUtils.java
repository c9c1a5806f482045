/*
 * Turns an org.json JSONObject into a LoginResponseModel by writing it out as text and letting
 * Gson map that text, reached through one lazily created shared instance.
 */
package ae.welvonia.alnasr.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydaza.welvonia.model.LoginResponseModel;

import org.json.JSONObject;

public class GsonUtils<T> {
	static GsonUtils gson = null;
	public static GsonUtils getInstance() {
		if (gson == null) {
			gson = new GsonUtils();
		}
		return gson;
	}
	/**
	 * Returns null instead of throwing when the object is null or Gson cannot map the text,
	 * because every exception is caught and only printed.
	 */
	public LoginResponseModel gsonToLoginResponseModel(JSONObject jsonObject) {
    			LoginResponseModel loginResponseModel = null;
			try {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.setPrettyPrinting().create();
				loginResponseModel = gson.fromJson(jsonObject.toString(), LoginResponseModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return loginResponseModel;
	}
}
