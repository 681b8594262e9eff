// Stands in for the app's company server (not to be had): starts it from the command line,
// `mvn -q test-compile exec:java -Dexec.mainClass=esnserver.Main -Dexec.classpathScope=test` [-Dexec.args=PORT].
package esnserver;

public class Main {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		EsnServer server = EsnServer.start(port);
		System.out.println("company server stand-in on " + server.url()
				+ " (mobile.host, oauth.host, web.host; basic synch " + server.url() + EsnServer.SYNCH_BASIC + ")");
		if (!server.missingKeys.isEmpty()) {
			System.out.println("handled keys without a path in the resources: " + server.missingKeys);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}
}
