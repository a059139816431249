/*
 * Reads each line of the R.txt file named by the aapt.rtxt system property and compares its value
 * with the field of the matching nested R class, read by reflection.
 */
package com.brarinor.techdash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Every symbol aapt made (R.txt) has the committed R's name and id. */
public class RIdGuardTest {

	@Test
	public void aaptIdsAreTheCommittedOnes() throws Exception {
		int checked = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("aapt.rtxt")), StandardCharsets.UTF_8)) {
			// A line holds type, class, name and value; the limit of 4 keeps an int[] value such
			// as "{ 0x1, 0x2 }" whole in parts[3].
			String[] parts = line.split(" ", 4);
			Class<?> type = Class.forName(R.class.getName() + "$" + parts[1]);
			String symbol = parts[1] + "." + parts[2];
			if (parts[0].equals("int[]")) {
				String[] items = parts[3].replaceAll("[{} ]", "").split(",");
				// An empty "{ }" reduces to "", which split turns into one empty item, so the
				// length is forced to 0.
				int[] ids = new int[items[0].isEmpty() ? 0 : items.length];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = Integer.decode(items[i]);
				}
				assertArrayEquals(symbol, (int[]) type.getField(parts[2]).get(null), ids);
			} else {
				assertEquals(symbol, type.getField(parts[2]).getInt(null), (int) Integer.decode(parts[3]));
			}
			checked++;
		}
		System.out.println("R.txt symbols checked: " + checked);
	}
}
