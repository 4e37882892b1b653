package com.ralriza.dengkong.adapter;

/**
 * Callback from the list to its host, for renaming devices and showing toasts.
 */
public interface NameSetListener {

	/**
	 * @param name  设备的名称
	 * @param mac   设备的mac
	 */
	public void setName(String name, String mac);
	
	/**
	 * @param msg   提交Toast显示
	 */
	public void sendToastShow(final String msg);
	
}
