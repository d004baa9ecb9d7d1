/*
 * Holds the configuration of one queue as plain String fields: names and ids, a code rule, entry
 * and evaluation addresses, a set of feature switches, a validity time and creator and editor
 * stamps. Every switch is a String rather than a boolean, so the meaning of its value is up to the
 * code that reads it. Only the IP-limit and MAC-limit getters add logic, returning "0" when
 * nothing usable was stored; all other accessors pass values through unchanged. It implements
 * Serializable with a fixed version id of 1.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

public class Queue implements Serializable{
	/**
	 * Kept at 1 by hand. Java uses this id to decide whether a stored form matches the class, so
	 * it must change when fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	// 队列ID
	private String queueId;
	
	/**
	 * Kept apart from queueId; nothing here ties the two together, so each must be set on its own.
	 */
	private String queueUuid;
	// 队列名称
	private String queueName;
	
	/**
	 * Paired with codeId below; the two are set separately and no setter checks them against each
	 * other.
	 */
	private String codeName;
	// 队列解码规则
	private String queueCodeRule;
	// 入呼地址
	private String queueEnterUrl;
	// 评价地址
	private String queueEvaluateUrl;
	// 是否语音
	private String queueIsVoice;
	// 是否远程
	private String queueIsRemote;
	// 是否转移
	private String queueIsTrans;
	// 是否推送工具
	private String queueIsPushTools;
	// 是否捕获
	private String queueIsCapture;
	// 是否日志
	private String queueIsLog;
	// 是否推送客户端
	private String queueIsPushClient;
	// 是否生成服务码
	private String queueIsCreateServiceCode;
	// 是否自动连接
	private String queueIsAutoLink;
	// 是否启用视频会议
	private String queueIsMeeting;
	// 有效时间
	private String queueEffectiveTime;
	
	/**
	 * Stored raw, but read through getQueueIsIpLimit, which substitutes "0" when it is null or
	 * blank.
	 */
	private String queueIsIpLimit;
	
	/**
	 * Stored raw, but read through getQueueIsMacLimit, which applies the same "0" default.
	 */
	private String queueIsMacLimit;
	
	private String queueDesc;
	private String creator;
	private String editor;
	/**
	 * Creation and edit times are kept as Strings, so their format is whatever the caller writes
	 * and no date checks happen.
	 */
	private String createTime;
	private String editTime;
	private String codeId;
	
	private String queueDisplayName;
	
	private String languageCode;
	
	/**
	 * Like the other switches, a String whose accepted values are decided by its readers.
	 */
	private String queueIsPushURL;
	
	private String queueExId ;
	
	private String queueIssr;
	//是否等待
	private String queueIsWaiting;
	
	/**
	 * Returns the stored value when it has any non-space character, else "0". The trim is used
	 * only for the test, so " 1 " comes back with its spaces while "   " and null both give "0".
	 */
	public String getQueueIsMacLimit() {
		if(queueIsMacLimit!=null&&!queueIsMacLimit.trim().equals("")){
			return queueIsMacLimit;
		}else{
			return "0";
		}
	}
	/**
	 * Keeps the value as given, including null or blanks, so the default is applied only on read
	 * and the field itself may still hold null.
	 */
	public void setQueueIsMacLimit(String queueIsMacLimit) {
		this.queueIsMacLimit = queueIsMacLimit;
	}
	public String getQueueId() {
		return queueId;
	}
	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}
	public String getQueueUuid() {
		return queueUuid;
	}
	public void setQueueUuid(String queueUuid) {
		this.queueUuid = queueUuid;
	}
	
	public String getQueueName() {
		return queueName;
	}
	public String getCodeName() {
		return codeName;
	}
	
	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
	public String getQueueCodeRule() {
		return queueCodeRule;
	}
	public void setQueueCodeRule(String queueCodeRule) {
		this.queueCodeRule = queueCodeRule;
	}
	public String getQueueEnterUrl() {
		return queueEnterUrl;
	}
	public void setQueueEnterUrl(String queueEnterUrl) {
		this.queueEnterUrl = queueEnterUrl;
	}
	public String getQueueEffectiveTime() {
		return queueEffectiveTime;
	}
	public void setQueueEffectiveTime(String queueEffectiveTime) {
		this.queueEffectiveTime = queueEffectiveTime;
	}
	public String getQueueEvaluateUrl() {
		return queueEvaluateUrl;
	}
	public String getCodeId() {
		return codeId;
	}
	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}
	public void setQueueEvaluateUrl(String queueEvaluateUrl) {
		this.queueEvaluateUrl = queueEvaluateUrl;
	}
	public String getQueueIsVoice() {
		return queueIsVoice;
	}
	public void setQueueIsVoice(String queueIsVoice) {
		this.queueIsVoice = queueIsVoice;
	}
	public String getQueueIsRemote() {
		return queueIsRemote;
	}
	public void setQueueIsRemote(String queueIsRemote) {
		this.queueIsRemote = queueIsRemote;
	}
	public String getQueueIsTrans() {
		return queueIsTrans;
	}
	public void setQueueIsTrans(String queueIsTrans) {
		this.queueIsTrans = queueIsTrans;
	}
	public String getQueueIsPushTools() {
		return queueIsPushTools;
	}
	public void setQueueIsPushTools(String queueIsPushTools) {
		this.queueIsPushTools = queueIsPushTools;
	}
	public String getQueueIsCapture() {
		return queueIsCapture;
	}
	public void setQueueIsCapture(String queueIsCapture) {
		this.queueIsCapture = queueIsCapture;
	}
	public String getQueueIsLog() {
		return queueIsLog;
	}
	public void setQueueIsLog(String queueIsLog) {
		this.queueIsLog = queueIsLog;
	}
	public String getQueueIsPushClient() {
		return queueIsPushClient;
	}
	public void setQueueIsPushClient(String queueIsPushClient) {
		this.queueIsPushClient = queueIsPushClient;
	}
	public String getQueueIsCreateServiceCode() {
		return queueIsCreateServiceCode;
	}
	public void setQueueIsCreateServiceCode(String queueIsCreateServiceCode) {
		this.queueIsCreateServiceCode = queueIsCreateServiceCode;
	}
	public String getQueueIsAutoLink() {
		return queueIsAutoLink;
	}
	public void setQueueIsAutoLink(String queueIsAutoLink) {
		this.queueIsAutoLink = queueIsAutoLink;
	}
	public String getQueueIsMeeting() {
		return queueIsMeeting;
	}
	public void setQueueIsMeeting(String queueIsMeeting) {
		this.queueIsMeeting = queueIsMeeting;
	}
	/**
	 * Follows the same rule as getQueueIsMacLimit: null, "" or "  " yield "0", and anything else
	 * is returned untrimmed.
	 */
	public String getQueueIsIpLimit() {
		if(queueIsIpLimit!=null&&!queueIsIpLimit.trim().equals("")){
			return queueIsIpLimit;
		}else{
			return "0";
		}
	}
	public void setQueueIsIpLimit(String queueIsIpLimit) {
		this.queueIsIpLimit = queueIsIpLimit;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getEditTime() {
		return editTime;
	}
	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}
	public String getEditor() {
		return editor;
	}
	public void setEditor(String editor) {
		this.editor = editor;
	}
	public String getLanguageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	public String getQueueDesc() {
		return queueDesc;
	}
	public void setQueueDesc(String queueDesc) {
		this.queueDesc = queueDesc;
	}
	public String getQueueDisplayName() {
		return queueDisplayName;
	}
	public void setQueueDisplayName(String queueDisplayName) {
		this.queueDisplayName = queueDisplayName;
	}
	public String getQueueExId() {
		return queueExId;
	}
	public void setQueueExId(String queueExId) {
		this.queueExId = queueExId;
	}
	public String getQueueIsWaiting() {
		return queueIsWaiting;
	}
	public void setQueueIsWaiting(String queueIsWaiting) {
		this.queueIsWaiting = queueIsWaiting;
	}
	public String getQueueIssr() {
		return queueIssr;
	}
	public void setQueueIssr(String queueIssr) {
		this.queueIssr = queueIssr;
	}
	public String getQueueIsPushURL() {
		return queueIsPushURL;
	}
	public void setQueueIsPushURL(String queueIsPushURL) {
		this.queueIsPushURL = queueIsPushURL;
	}

	
}
