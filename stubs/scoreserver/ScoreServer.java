package scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server, which can't be had here: a small HTTP server on this
 * machine. GET /score?points=N records N, a line appended to a file, and answers ok.
 * Start: java stubs/scoreserver/ScoreServer.java [port] [file], by default 18080 and scores.txt.
 */
public final class ScoreServer {
	public static HttpServer start(int port,String file) throws IOException {
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1",port),0);
		server.createContext("/score",exchange->{
			String query=exchange.getRequestURI().getQuery();
			byte[] answer="ok".getBytes();
			if(query!=null && query.matches("points=[0-9]+")){
				Files.write(Paths.get(file),(query.substring(7)+"\n").getBytes(),StandardOpenOption.CREATE,StandardOpenOption.APPEND);
				System.out.println("score "+query.substring(7));
				exchange.sendResponseHeaders(200,answer.length);
			}else{
				answer="no points".getBytes();
				exchange.sendResponseHeaders(400,answer.length);
			}
			try(OutputStream out=exchange.getResponseBody()){
				out.write(answer);
			}
		});
		server.start();
		return server;
	}
	public static void main(String[] args) throws IOException {
		start(args.length>0? Integer.parseInt(args[0]) : 18080,args.length>1? args[1] : "scores.txt");
	}
}
