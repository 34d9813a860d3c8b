/*
 * Holds up to ten upload slots as three parallel arrays: index i of names, descriptions and files
 * together describe one upload, alongside a numFiles count that starts at 1. validate reports no
 * errors and reset is empty, so only resetAll restores the initial arrays and count.
 */
package com.torneno.ag.util.form;

import com.torneno.common.struts.BaseActionForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class FileUploadForm extends BaseActionForm {
  
	private int _numFiles = 1;
	
	private String[] _names = new String[10];
	
	private String[] _descriptions = new String[10];
	
	private FormFile[] _files = new FormFile[10];
  
	public ActionErrors validate (ActionMapping mapping_, HttpServletRequest request_){
		ActionErrors errors = new ActionErrors();
		return (errors);
	}

	public String[] getDescriptions() {
		return _descriptions;
	}
	
	public void setDescriptions(String[] descriptions_) {
		_descriptions = descriptions_;
	}
	
	public FormFile[] getFiles() {
		return _files;
	}
	
	public void setFiles(FormFile[] files_) {
		_files = files_;
	}
	
	public FormFile getFile(int index_) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0–9 with the default arrays,
		// or outside the length of an array passed to setFiles.
		return (_files[index_]);
	}
	
	public void setFile(int index_, FormFile file_) {		
		_files[index_] = file_;
	}
	
	public String[] getNames() {
		return _names;
	}
	
	public void setNames(String[] names_) {
		_names = names_;
	}
	
	public int getNumFiles() {
		return _numFiles;
	}
	
	public void setNumFiles(int numFiles_) {
		_numFiles = numFiles_;
	}

	public void reset(ActionMapping mapping_, HttpServletRequest request_) {
	}
  
	//Resets all file slots to their initial state
	public void resetAll(ActionMapping mapping_, HttpServletRequest request_){
		_names = new String[10];
		_descriptions = new String[10];
		_files = new FormFile[10];
		_numFiles = 1;
	}

}
