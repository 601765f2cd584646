/*
 * Creates a thread dump of another running process: it reads the process id from a file named
 * "PID" in the working directory and runs jstack -l on it. The output goes to a
 * threadDump-yyyyMMddHHmmss.txt file, which is then opened with the desktop's default application.
 * jstack is looked up on the PATH unless the jdk-path system property names a JDK folder.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class PosThreadDumper {
	public static void main(String[] args) {
		try (BufferedReader reader = new BufferedReader(new FileReader("PID"))) {
			String pid = reader.readLine();
			if (ObjectChecker.isNotEmptyOrNull(pid)) {
				pid = pid.trim();
				System.out.println("Starting creating thread dump for process with id " + pid);
				String threadFileName = "threadDump-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt";
				File threadFile = new File(threadFileName);
				String jstackPath = "jstack.exe";
				if (ObjectChecker.isNotEmptyOrNull(System.getProperty("jdk-path"))) {
					jstackPath = new File(System.getProperty("jdk-path"), "/bin/jstack.exe").getAbsolutePath();
				}
				// Error output is merged into the same file, so jstack's own failures show up in
				// the opened dump. waitFor keeps the file from being opened before jstack
				// finishes.
				Process exec = new ProcessBuilder(jstackPath, "-l", pid).redirectOutput(threadFile).redirectErrorStream(true).start();
				exec.waitFor();
				Desktop.getDesktop().open(threadFile);
			}
			reader.close();
		} catch (IOException ex) {
			String errorText = "Could not find jstack application, please make sure that jdk/bin folder is in your path.\n"
					+ "Most probably it will be something like C:\\Program Files\\Java\\jdk.VERSIONS_HERE\\bin.\n"
					+ "\n" + "Thread dumper not working with JRE, you need to install JDK";
			System.out.println(errorText);
			JOptionPane.showMessageDialog(null, errorText, "", JOptionPane.WARNING_MESSAGE);
			ex.printStackTrace();
		} catch (Exception e) {
			System.out.println("cannot generate Or open thread dump file");
			e.printStackTrace();
		}
	}
}
