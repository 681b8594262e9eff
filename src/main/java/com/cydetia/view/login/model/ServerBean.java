/*
 * A serializable server entry holding address, port, per-language descriptions and selection
 * flags, with equality defined by address and port only.
 */
package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * 服务器地址
 */
public class ServerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip; // 地址
	private String port; // 端口
	private String des; // 描述
	private String desCN; // 简体中文描述
	private String desTW; // 繁体中文描述
	private String desEN; // 英文描述
	private boolean checked; // 是否选中
	private boolean isSystem; // 是否系统内置

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getDesCN() {
		return desCN;
	}

	public void setDesCN(String desCN) {
		this.desCN = desCN;
	}

	public String getDesTW() {
		return desTW;
	}

	public void setDesTW(String desTW) {
		this.desTW = desTW;
	}

	public String getDesEN() {
		return desEN;
	}

	public void setDesEN(String desEN) {
		this.desEN = desEN;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}

	/**
	 * 同一地址与端口即同一服务器(列表从缓存读出后按值比较)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ServerBean)) {
			return false;
		}
		ServerBean other = (ServerBean) o;
		// Only ip and port count. The descriptions and the checked and isSystem flags do not, so a
		// list's contains or remove still finds an entry after its selection changes. A null port
		// equals an empty one, so port null and port "" compare equal.
		return String.valueOf(ip).equals(String.valueOf(other.ip)) && String.valueOf(port == null ? "" : port).equals(String.valueOf(other.port == null ? "" : other.port));
	}

	@Override
	public int hashCode() {
		// Uses the same null handling as equals for ip and port, so equal beans hash alike.
		return String.valueOf(ip).hashCode() * 31 + (port == null ? "" : port).hashCode();
	}
}
