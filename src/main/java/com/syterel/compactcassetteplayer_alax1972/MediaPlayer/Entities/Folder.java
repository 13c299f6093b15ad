/*
 * Plain data holder for a folder's id, name, path and count, which callers fill through setters;
 * copy() builds a separate Folder with the same four values, so changes to the copy leave the
 * original untouched.
 */
package com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities;

public class Folder {

	private int count;
	private int id;
	private String name;
	private String path;
	public String getName() {
		return name;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return count;
	}
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public Object clone() {
		return copy();
	}
	public Folder copy() {
		Folder folder = new Folder();
		folder.setId(this.id);
		folder.setName(this.name);
		folder.setPath(this.path);
		folder.setCount(this.count);
		
		return folder;	
		
	}
}
