/*
 * The public fields and their preference keys stay in step only through the setters. The
 * constructor opens "YG_USER", and init loads every field, defaulting strings to empty, isLogin to
 * false and isGuide to true. Each setter assigns its field and then calls save, which commits at
 * once. Assigning a public field directly changes memory only, and the stored value comes back on
 * the next init. clear walks the setters to blank the profile and log out, while leaving isGuide
 * as it was.
 */
package com.calridex.cultivate.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * In-memory copy of the user profile stored in the "YG_USER" preferences file. Each setter updates
 * its field and commits at once, so every field and its stored key stay in step; the password
 * alone is never stored.
 */
public class UserInfo {
	private Context context;

	public String userName;
	public String UserID;
	public String guid;
	public String AppRoleCode;
	public String CompanyID;
	public String CompanyName;
	public String DepartID;
	public String DepartName;
	public String WorkID;
	public String WorkName;
	public String UserCode;
	public String Sex;
	public String Phone;
	public String WorkAge;
	public String IDCard;
	public String PassWord;
	public String HomeAddress;
	public String CreatorId;
	public String CreationTime;
	public String UserType;
	public String UserPhoto;
	public String CarNumber;
	public String ReplaceTime;
	public String CheckTime;
	public String Mileag;
	public String timeCount;
	public String trainCount;
	public String Funds;
	public String Integral;
	
	public Boolean isLogin;
	public Boolean isGuide;

	private SharedPreferences shared;
	private SharedPreferences.Editor mEditor;

	/**
	 * Opening the preferences and loading all fields both happen here, so a new instance reflects
	 * whatever earlier instances committed.
	 */
	public UserInfo(Context context) {
		this.context = context;
		shared = context.getSharedPreferences("YG_USER", Context.MODE_PRIVATE);
		mEditor = shared.edit();
		init();
	}

	/**
	 * Picks the put method by runtime type: String, Integer, Long, Float or Boolean. Any other
	 * value, including null, puts nothing but still commits, so setUserName(null) leaves the old
	 * stored name in place while the field becomes null.
	 */
	private void save(String key, Object value) {
		if (value instanceof String)
			mEditor.putString(key, (String) value);
		else if (value instanceof Integer)
			mEditor.putInt(key, (Integer) value);
		else if (value instanceof Long)
			mEditor.putLong(key, (Long) value);
		else if (value instanceof Float)
			mEditor.putFloat(key, (Float) value);
		else if (value instanceof Boolean)
			mEditor.putBoolean(key, (Boolean) value);

		// commit writes synchronously on the calling thread and its success flag is ignored. Every
		// setter comes here, so clear causes one write per field.
		mEditor.commit();

	}

	/**
	 * Keys must match the setters. AppRoleCode is stored under "appRoleCode" and UserPhoto under
	 * "userPhoto"; the rest use their field names.
	 */
	private void init() {
		userName = shared.getString("userName", "");
		UserID = shared.getString("UserID", "");
		guid = shared.getString("guid", "");
		CompanyID = shared.getString("CompanyID", "");
		CompanyName = shared.getString("CompanyName", "");
		DepartID = shared.getString("DepartID", "");
		DepartName = shared.getString("DepartName", "");
		WorkID = shared.getString("WorkID", "");
		WorkName = shared.getString("WorkName", "");
		UserCode = shared.getString("UserCode", "");
		AppRoleCode = shared.getString("appRoleCode", "");
		Sex = shared.getString("Sex", "");
		Phone = shared.getString("Phone", "");
		WorkAge = shared.getString("WorkAge", "");
		IDCard = shared.getString("IDCard", "");
		// Reads the key that setPassWord removes, so after any setPassWord call this loads as
		// empty.
		PassWord = shared.getString("PassWord", "");
		HomeAddress = shared.getString("HomeAddress", "");
		CreatorId = shared.getString("CreatorId", "");
		CreationTime = shared.getString("CreationTime", "");
		UserType = shared.getString("UserType", "");
		UserPhoto = shared.getString("userPhoto", "");
		CarNumber = shared.getString("CarNumber", "");
		CheckTime = shared.getString("CheckTime", "");
		ReplaceTime = shared.getString("ReplaceTime", "");
		Mileag = shared.getString("Mileag", "");
		timeCount = shared.getString("timeCount", "");
		trainCount = shared.getString("trainCount", "");
		Funds = shared.getString("Funds", "");
		Integral = shared.getString("Integral", "");
		isLogin = shared.getBoolean("isLogin", false);
		// A missing isGuide key loads as true, unlike isLogin, which loads as false.
		isGuide = shared.getBoolean("isGuide", true);
	}

	


	/**
	 * Writes empty strings rather than removing keys. init reads these back the same as absent
	 * keys, since every string defaults to empty.
	 */
	public void clear(){
				setUserName("");
				setUserID("");
				setGuid("");
				setAppRoleCode("");
				setCompanyID("");
				setCompanyName("");
				setDepartID("");
				setDepartName("");
				setWorkID("");
				setWorkName("");
				setUserCode("");
				setSex("");
				setPhone("");
				setWorkAge("");
				setIDCard("");
				// Goes through setPassWord, so the password key is removed rather than written as
				// empty.
				setPassWord("");
				setHomeAddress("");
				setCreatorId("");
				setCreationTime("");
				setUserType("");
				setUserPhoto("");
				setCarNumber("");
				setCheckTime("");
				setReplaceTime("");
				setMileag("");
				setTimeCount("");
				setTrainCount("");
				setFunds("");
				setIntegral("");
				// Logging out sets isLogin to false; the guide flag is untouched.
				setIsLogin(false);
	}




	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		// The field is assigned before save, so it holds the new value even if the commit fails.
		this.userName = userName;
		save("userName", userName);
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
		save("UserID", UserID);
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
		save("guid", guid);
	}

	public String getAppRoleCode() {
		return AppRoleCode;
	}

	/**
	 * The key is lowercase here, matching init; changing one without the other loses the value on
	 * reload.
	 */
	public void setAppRoleCode(String appRoleCode) {
		AppRoleCode = appRoleCode;
		save("appRoleCode", appRoleCode);
	}

	public String getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(String companyID) {
		CompanyID = companyID;
		save("CompanyID", CompanyID);
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
		save("CompanyName", CompanyName);
	}

	public String getDepartID() {
		return DepartID;
	}

	public void setDepartID(String departID) {
		DepartID = departID;
		save("DepartID", DepartID);
	}

	public String getDepartName() {
		return DepartName;
	}

	public void setDepartName(String departName) {
		DepartName = departName;
		save("DepartName", DepartName);
	}

	public String getWorkID() {
		return WorkID;
	}

	public void setWorkID(String workID) {
		WorkID = workID;
		save("WorkID", WorkID);
	}

	public String getWorkName() {
		return WorkName;
	}

	public void setWorkName(String workName) {
		WorkName = workName;
		save("WorkName", WorkName);
	}

	public String getUserCode() {
		return UserCode;
	}

	public void setUserCode(String userCode) {
		UserCode = userCode;
		save("UserCode", UserCode);
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
		save("Sex", Sex);
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
		save("Phone", Phone);
	}

	public String getWorkAge() {
		return WorkAge;
	}

	public void setWorkAge(String workAge) {
		WorkAge = workAge;
		save("WorkAge", WorkAge);
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String iDCard) {
		IDCard = iDCard;
		save("IDCard", IDCard);
	}

	public String getPassWord() {
		return PassWord;
	}

	/**
	 * The password stays in memory only: it is not written to the preferences file, and a copy
	 * stored there before is removed.
	 */
	public void setPassWord(String passWord) {
		PassWord = passWord;
		// Remove is followed by commit; if no password key exists, the commit still runs and
		// changes nothing.
		mEditor.remove("PassWord").commit();
	}

	public String getHomeAddress() {
		return HomeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		HomeAddress = homeAddress;
		save("HomeAddress", HomeAddress);
	}

	public String getCreatorId() {
		return CreatorId;
	}

	public void setCreatorId(String creatorId) {
		CreatorId = creatorId;
		save("CreatorId", CreatorId);
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
		save("CreationTime", CreationTime);
	}

	public Boolean getIsLogin() {
		return isLogin;
	}

	/**
	 * A Boolean reaches the putBoolean branch of save. A null flag stores nothing, leaving the
	 * previous login state on disk.
	 */
	public void setIsLogin(Boolean isLogin) {
		this.isLogin = isLogin;
		save("isLogin", isLogin);
	}

	public Boolean getIsGuide() {
		return isGuide;
	}

	/**
	 * Stored under "isGuide"; init falls back to true only while this has never been saved.
	 */
	public void setIsGuide(Boolean isGuide) {
		this.isGuide = isGuide;
		save("isGuide", isGuide);
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
		save("UserType", UserType);
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	/**
	 * The key "userPhoto" differs in case from the field; init reads the same key.
	 */
	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
		save("userPhoto", userPhoto);
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public void setCarNumber(String carNumber) {
		CarNumber = carNumber;
		save("CarNumber", CarNumber);
	}

	public String getCheckTime() {
		return CheckTime;
	}

	public void setCheckTime(String checkTime) {
		CheckTime = checkTime;
		save("CheckTime", CheckTime);
	}

	public String getReplaceTime() {
		return ReplaceTime;
	}

	public void setReplaceTime(String replaceTime) {
		ReplaceTime = replaceTime;
		save("ReplaceTime", ReplaceTime);
	}

	public String getMileag() {
		return Mileag;
	}

	/**
	 * The key and the field both use the name Mileag as it stands.
	 */
	public void setMileag(String mileag) {
		Mileag = mileag;
		save("Mileag", Mileag);
	}

	public String getTimeCount() {
		return timeCount;
	}

	public void setTimeCount(String timeCount) {
		this.timeCount = timeCount;
		save("timeCount", timeCount);
	}

	public String getTrainCount() {
		return trainCount;
	}

	public void setTrainCount(String trainCount) {
		this.trainCount = trainCount;
		save("trainCount", trainCount);
	}

	public String getFunds() {
		return Funds;
	}

	public void setFunds(String funds) {
		Funds = funds;
		save("Funds", Funds);
	}

	public String getIntegral() {
		return Integral;
	}

	public void setIntegral(String integral) {
		Integral = integral;
		save("Integral", Integral);
	}

	
}
