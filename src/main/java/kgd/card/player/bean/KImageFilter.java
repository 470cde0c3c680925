/*
 * Accepts folders and any file whose lower-cased name ends in .gif, .jpg, .jpeg or .png, so a
 * Swing file chooser lists only those; getDescription gives the filter's label.
 */
package kgd.card.player.bean;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter: folders and the images ImageIcon loads.
 */
public final class KImageFilter extends FileFilter {
	public boolean accept(File pa_File) {
		if (pa_File.isDirectory()) {
			return true;
		}
		String lm_Name = pa_File.getName().toLowerCase();
		return lm_Name.endsWith(".gif") || lm_Name.endsWith(".jpg") || lm_Name.endsWith(".jpeg") || lm_Name.endsWith(".png");
	}
	public String getDescription() {
		return "Images (*.gif, *.jpg, *.jpeg, *.png)";
	}
}
