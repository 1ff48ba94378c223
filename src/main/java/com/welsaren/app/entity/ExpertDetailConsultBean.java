/*
 * All four fields are strings with getters only, so each starts null; the time and reply flag are
 * strings too.
 */
package com.welsaren.app.entity;

/**
 * 咨询记录，addtime为秒数，isreply为"1"时有回复
 */
public class ExpertDetailConsultBean {

	private String addtime;
	private String content;
	private String isreply;
	private String reply;

	public String getAddtime() {
		return addtime;
	}
	public String getContent() {
		return content;
	}
	public String getIsreply() {
		return isreply;
	}
	public String getReply() {
		return reply;
	}

}
