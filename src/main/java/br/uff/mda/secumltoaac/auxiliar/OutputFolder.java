package br.uff.mda.secumltoaac.auxiliar;

import java.io.File;

/**
 * The folder "output" in the working directory, where the generated files are written. Both
 * locations end with the file separator, so callers append a file name, and they are created when
 * missing.
 */
public class OutputFolder {

	private static final OutputFolder outputFolder = new OutputFolder();

	private final File location = new File("output");

	public static OutputFolder get() {
		return outputFolder;
	}

	public String getOutputFolderLocation() {
		location.mkdirs();
		return location.getPath() + File.separator;
	}

	/**
	 * The sub-folder folder inside the output folder, for example output/account/ for "account".
	 */
	public static String getExtendedOutputFolderLocation(String folder) {
		File extended = new File(get().getOutputFolderLocation() + folder);
		extended.mkdirs();
		return extended.getPath() + File.separator;
	}
}
