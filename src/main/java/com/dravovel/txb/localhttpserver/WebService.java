/*
 * An Android Service that, once created, runs a background thread listening on TCP port 8089 and
 * answers one connection at a time. answer reads the request line, maps GET /name to a file
 * directly inside getFilesDir and streams it after an HTTP/1.0 200 header; any other request gets
 * a 404. onDestroy closes the server socket, which makes the blocked accept throw and ends the
 * loop.
 */
package com.dravovel.txb.localhttpserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * 本机 HTTP 服务：运行期间在 PORT 端口以 GET /文件名 提供应用存储（getFilesDir）里的文件，
 * 找不到时回 404
 */
public class WebService extends Service {
	public static final int PORT = 8089;
	private ServerSocket serverSocket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					serverSocket = new ServerSocket(PORT);
					while (true) {
						// Connections are handled in turn on this single thread, so a slow client
						// delays the next one.
						Socket socket = serverSocket.accept();
						try {
							answer(socket);
						} catch (Exception e) {
							Log.e("WebService", "request failed " + e);
						}
						socket.close();
					}
				} catch (Exception e) {
					Log.i("WebService", "stopped " + e);
				}
			}
		}).start();
	}

	private void answer(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String line = in.readLine();
		OutputStream out = socket.getOutputStream();
		// A connection closed before sending a line gives null, which is treated as no parts and
		// ends in 404.
		String[] parts = line == null ? new String[0] : line.split(" ");
		File dir = getFilesDir();
		File file = null;
		if (parts.length > 1 && "GET".equals(parts[0])) {
			// substring(1) strips the leading slash; for example "GET /a%20b.mp3 HTTP/1.0" maps to
			// the file "a b.mp3".
			String name = URLDecoder.decode(parts[1].substring(1), "UTF-8");
			file = new File(dir, name);
		}
		// 只提供存储目录下的文件
		if (file == null || !file.isFile() || !dir.equals(file.getParentFile())) {
			out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
			out.flush();
			return;
		}
		out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + file.length()
				+ "\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream fin = new FileInputStream(file);
		byte[] b = new byte[8192];
		int n;
		while ((n = fin.read(b)) > 0) {
			out.write(b, 0, n);
		}
		fin.close();
		out.flush();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
