/*
 * Stand-in for an outside library that can't be had: file reading, backed by java.nio.
 */
package koal.common.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

	public static byte[] readFileAsByteArray(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}
}
