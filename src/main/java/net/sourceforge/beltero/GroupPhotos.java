/*
 * Holds one photo group: its id name, date text, expected file count and the file paths collected
 * for it.
 */
package net.sourceforge.beltero;

public class GroupPhotos
{
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	String date;
	String name;
	int taille;
	String files[];
	
	
	
    public GroupPhotos(String name,
			int taille) {
		super();
		this.name = name;
		this.taille = taille;
	}
	public void setTaille(int taille) {
		this.taille = taille;
		files = new String[this.taille];
	}
	int sizeFiles = -1;
	
	public GroupPhotos(String name) {
		super();
		this.name = name;
		
	}
	public String getName() {
		return name;
	}

	
	public int getTaille() {
		return taille;
	}
	public void setFiles(String files[]) {
		this.files = files;
	}
	
	public String[] getFiles() {
		return files;
	}
	
	/**
	 * setTaille must run first to allocate files; sizeFiles starts at -1, so the first path lands
	 * in slot 0.
	 */
	public void addFile(String file) {
		this.sizeFiles++;
		
		files[this.sizeFiles] = file;
	}
	
	
	
	
}
