package com.seltalix.gapi.modules.zipunzip;

import android.content.Context;

import com.seltalix.gapi.core.GVString;
import com.seltalix.gapi.core.exception.GapiException;
import com.seltalix.gapi.core.logger.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers to unpack a zip into a directory and to pack bytes or one file into a
 * single-entry zip. Failures surface as GapiException.
 */
public class ZipUtil {

	Context context;
	/**
	 * Static, so constructing with a Context sets it for every instance.
	 */
	static String pkgName = "";

	public ZipUtil() {
	}

	public ZipUtil(Context con) {
		context = con;
		pkgName = context.getPackageName();
	}

	/**
	 * Method to extract from an archive file and place the contents at a specified location.
	 * @param zipSourcePath : Source file path .zip archive location on file system. 
	 * @param extractionDirPath : Extraction path i.e. writing path for contents.
	 * @throws GapiException
	 */
	public static void extractZipContentsOfSourceFile(String zipSourcePath, String extractionDirPath)
			throws GapiException {

		// Entry paths are joined by plain concatenation below, so a trailing separator is needed.
		// For example, "out" and "a/b.txt" would otherwise give "outa/b.txt".
		if (!(extractionDirPath.endsWith(File.separator))) {
			extractionDirPath = extractionDirPath + File.separator;
		}

		File dir = new File(extractionDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		ZipFile zf = null;		
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			try{
			// A missing or unreadable archive becomes a GapiException with this message.
			zf = new ZipFile(zipSourcePath);			
			}
			catch (IOException e) {
				GapiException gApiEx = new GapiException(e, "The zip file is not a valid zip.");
				throw gApiEx;
			}			
			Enumeration entries = zf.entries();
			
			// Read all the entries of zip file and write the content. 
			while (entries.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) entries.nextElement();
				if (ze != null) {
					String zipEntryName = ze.getName();
					// Skip entries that would be written outside the extraction directory.
					if (!isInsideDir(dir, new File(extractionDirPath, zipEntryName))) {
						continue;
					}
					if (ze.isDirectory()) {						
						GVString s = new GVString(extractionDirPath, zipEntryName);
						File fdir = new File(s.toString());
						if ((!fdir.exists())) {
							fdir.mkdirs();
						}
					} else {
						int size;
						byte[] buffer = new byte[1024];

						File f;
						String strTempPath = "";

						// Read the entry path of zip file. 
						if (zipEntryName.indexOf('/') > -1) {
							// If entry includes folder... create the folders.
							strTempPath = zipEntryName.substring(0, zipEntryName.lastIndexOf("/"));	
							// Creates the parent folders of a nested entry. For example,
							// "x/y/z.txt" gives strTempPath "x/y".
							GVString newdir = new GVString(extractionDirPath,strTempPath);
							File fdir = new File(newdir.toString());
							if ((!fdir.exists())) {
								fdir.mkdirs();
							}
						}
						
						// Takes the part after the last '/'. For example, "x/y/.cfg" gives ".cfg".
						// Without a '/', lastIndexOf is -1 and the whole name is kept.
						String sFileName = zipEntryName.substring(zipEntryName
								.lastIndexOf("/") + 1, zipEntryName.length());
						
						// Replace a leading dot in the file name with "DOT".
						if (sFileName.startsWith(".")) {
							// ".cfg" becomes "DOTcfg", and the entry path becomes "x/y/DOTcfg". At
							// root level strTempPath is empty, giving "/DOTcfg".
							GVString temp = new GVString("DOT",sFileName.substring(1,
									sFileName.length()));
							sFileName = temp.toString() ;
							temp = new GVString(strTempPath, "/",sFileName); 
							
							zipEntryName = temp.toString() ;
						}

						// Create the file.
						f = new File(extractionDirPath, zipEntryName);

						if ((!f.exists())) {
							try {
								f.createNewFile();

							} catch (IOException e1) {
								GVString temp = new GVString("Cannot create file against zip entry ",zipEntryName," at specified path.");	
								GapiException gApiEx = new GapiException(e1,temp.toString());
								throw gApiEx;
							}
						} else {
							// An existing file is deleted and recreated so its content is
							// replaced. A creation failure aborts the whole extraction, and
							// entries already written stay on disk.
							f.delete();
							try {
								f.createNewFile();
							} catch (IOException e1) {								
								GVString temp = new GVString("Cannot create file against zip entry ",zipEntryName," at specified path.");											
								GapiException gApiEx = new GapiException(e1,temp.toString());
								throw gApiEx;
							}
						}
						
						try {
							fos = new FileOutputStream(f);
						} catch (FileNotFoundException e) {
							GVString temp = new GVString("Cannot write content against zip entry ",zipEntryName," at specified path.");	
							GapiException gApiEx = new GapiException(e, temp.toString());
							throw gApiEx;
						}
						
						try {
							// Get the stream of zip entry.
							is = zf.getInputStream(ze);
							// Read the bytes of zip entry and write it to the
							// created file. 
							while ((size = is.read(buffer, 0, buffer.length)) > -1) {
								fos.write(buffer, 0, size);
							}
							// Close the streams of this entry before moving to the next one.
							fos.close();
							is.close();

						} catch (IOException ex) {
							GVString temp = new GVString("Cannot write content against zip entry ",zipEntryName," at specified path.");		
							GapiException gApiEx = new GapiException(ex, temp.toString());
							throw gApiEx;
						}
					}
				}
			}// end while
		} finally {
			
			// Only the streams of the entry being written when a failure occurred are still open
			// here. Close errors are swallowed so the original exception propagates.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
				}
			}
		}

	}

	// Checks that a file resolves to a location inside the given directory.
	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling such as "/data/out2" from matching
			// "/data/out". Canonical paths resolve "..", so "../x" is rejected. A path that cannot
			// be resolved counts as outside.
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Method to create zip archive file containing the source data bytes.  
	 * @param data : Bytes data.
	 * @param strFileName : Name of the entry inside the archive; the zip file is named after it.
	 * @param saveDirPath : Directory path where zip file is to be saved.
	 * @throws GapiException
	 */
	public static void zipSourceData(byte[] data, String strFileName,
			String saveDirPath) throws GapiException {
	
		// Null data does nothing, and no file is created.
		if (data != null) {

			// The zip is named after the text before the first dot; "save.tar.gz" gives
			// "save.zip", while the entry keeps the full name.
			int dotIndex = strFileName.indexOf('.');
			String baseName = dotIndex > -1 ? strFileName.substring(0, dotIndex) : strFileName;
			// saveDirPath is concatenated without a separator, so it must already end with one.
			GVString destinationZipPath = new GVString(saveDirPath, baseName,".zip");		
			File zipFile = new File(destinationZipPath.toString());
			FileOutputStream dest = null;
			try {
				dest = new FileOutputStream(zipFile);
			} catch (FileNotFoundException e) {
				GapiException gApiEx = new GapiException(e,"Save path for zip file is not a valid directory.");
				throw gApiEx;
			}				  
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));  	
		
			try {
				ZipEntry entry = new ZipEntry(strFileName);
				out.putNextEntry(entry);
				out.write(data);	  
			} catch (IOException e) {
				GapiException gApiEx = new GapiException(e,
						"Cannot write to zip file.");
				throw gApiEx;

			} finally {
				// Closing out finishes the entry and the archive. Errors here are only logged, not
				// thrown.
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						Log.e(ZipUtil.class.getName(), e);
					}
				}
				if (dest != null) {
					try {

						dest.close();

					} catch (IOException e) {
						Log.e(ZipUtil.class.getName(), e);
					}
				}
			}
		}

	}

	/**
	 * Method to create zip archive containing the source file. 
	 * @param strSourceFilePath : Source file path, i.e. location on file system.  
	 * @param dirSavePath : Path where zip file is to be saved.
	 * @throws GapiException
	 */
	public static void zipSourceFile(String strSourceFilePath, String dirSavePath) throws GapiException {

		int BUFFER = 1024;
		int len;
		File sourceFile = null;
		FileInputStream sourceIn = null;
		FileOutputStream dest = null;
		ZipOutputStream out = null;
		
		try {
			sourceFile = new File(strSourceFilePath);
			 try{
				 sourceIn = new FileInputStream(sourceFile);
			 }
			 catch (FileNotFoundException e) {
					GapiException gApiEx = new GapiException(e,"Source file path is invalid.");
					throw gApiEx;
			 }

			byte[] data = new byte[BUFFER];
			try{
				File f = new File(dirSavePath);
				// The save directory is created if missing. Here the path is joined with "/".
				if( ! f.exists()){
					f.mkdirs();
				}

				String sourceName = sourceFile.getName();
				int dotIndex = sourceName.indexOf('.');
				String baseName = dotIndex > -1 ? sourceName.substring(0, dotIndex) : sourceName;
				GVString destinationZipPath = new GVString(dirSavePath, "/", baseName, ".zip");
				File zipFile = new File(destinationZipPath.toString());
				dest = new FileOutputStream(zipFile);
			}
			catch (FileNotFoundException e) {
				GapiException gApiEx = new GapiException(e,"Save path for zip file is not a valid directory.");
				throw gApiEx;
			}	
			out = new ZipOutputStream(new BufferedOutputStream(dest));

			try {

				ZipEntry entry = new ZipEntry(sourceFile.getName());
				out.putNextEntry(entry);
				while ((len = sourceIn.read(data)) > 0) {
					out.write(data, 0, len);
				}
			} catch (IOException e) {
				GapiException gApiEx = new GapiException(e,"Cannot write to zip file.");
				throw gApiEx;
			}

		} finally {
			// out is closed first so the zip is finished before dest closes. A close failure
			// throws, which replaces any exception from the try block.
			try{
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
					if (dest != null) {
						dest.flush();
						dest.close();
					}
				} finally {
					if (sourceIn != null) {
						sourceIn.close();
					}
				}
			}
			catch (IOException e) {
				GapiException gApiEx = new GapiException(e,"Cannot close streams.");
				throw gApiEx;
			}
		}
	}

}
