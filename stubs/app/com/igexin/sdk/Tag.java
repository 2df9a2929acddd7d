// Stand-in for the push SDK's Tag (com.igexin.sdk): a tag name handed to PushManager.setTag.
package com.igexin.sdk;

public class Tag {

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
