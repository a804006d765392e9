package de.dalvorio.mQuest.questServerPanel.gui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Test helper: a server install folder (the shipped conf/QuestServerConf.bat on a free port) and
 * the programs started in it as their own JVM, the way they run on a server: from the install
 * folder, with the cmd stand-in (stubs/bin) on the PATH, the class path in CLASSPATH for the
 * services it starts, and ERLANG_HOME naming an Erlang install (default /usr/lib/erlang).
 */
class ServerInstall {

	final File dir;
	final int port;

	ServerInstall() throws IOException {
		dir = Files.createTempDirectory("qsinstall").toFile();
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String conf;
		try (InputStream in = getClass().getResourceAsStream("/conf/QuestServerConf.bat")) {
			conf = IOUtils.toString(in, StandardCharsets.UTF_8);
		}
		new File(dir, "conf").mkdir();
		Files.write(new File(dir, "conf/QuestServerConf.bat").toPath(),
				conf.replaceAll("JBOSS_PORT_HTTP=\\d+", "JBOSS_PORT_HTTP=" + port).getBytes(StandardCharsets.UTF_8));
	}

	Process start(String mainClass, String... args) throws IOException {
		String classPath = System.getProperty("java.class.path");
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath, "-DmQuestEnv=4",
				"-Djava.util.prefs.userRoot=" + new File(dir, "prefs"),
				"-Dquestserver_http_port=" + port, mainClass));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		Map<String, String> env = builder.environment();
		env.put("PATH", new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/bin").getAbsolutePath()
				+ File.pathSeparator + env.get("PATH"));
		env.put("CLASSPATH", classPath);
		env.put("SC_STANDIN_DIR", new File(dir, "sc").getPath());
		if (!env.containsKey("ERLANG_HOME")) {
			env.put("ERLANG_HOME", "/usr/lib/erlang");
		}
		return builder.start();
	}
}
