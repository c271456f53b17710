/*
 * Talks to a remote device over TCP, running each request as a task on one background thread. Each
 * public request method wraps ip, port and an index into a task and queues it. The task connects
 * with initSocket, sends request frames with send and reads each reply frame through Receive and
 * readFrame. It then passes results or a status to the listener and closes with uninstallSocket.
 * The socket, its streams and the writer are instance fields that every task shares, so tasks rely
 * on the single-thread executor to run them one at a time in submit order, and each task must
 * close the socket before the next connects.
 */
package com.solnetia.ledcenter3.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetWorkSendProtocol {

	/**
	 * Connect timeout in milliseconds for Socket.connect; the reply waits use their own 2000 and
	 * 3000 ms limits.
	 */
	private int timeout = 500;
	/**
	 * uninstallSocket sets this to null so the next initSocket builds a new Socket, since one
	 * Socket object cannot connect twice.
	 */
	private Socket socket;
	/**
	 * Wraps the same socket output stream as mOutStream and is used in send only to flush it.
	 */
	private PrintWriter printwriter;

	/**
	 * Each callback carries back, unchanged, the index the request was queued with, or 0 when it
	 * comes from the no-argument uninstallSocket.
	 */
	public interface OnTcpNetWorkListener {

		/**
		 * Called with 0 when connecting or an exchange fails, and with 1 once ControllTask has
		 * connected.
		 */
		public void onStatus(int result, int socketindex);

		/**
		 * Receives a raw reply frame from sendData(byte[], int), the five-value array from
		 * ScreenWHTask or the whole file content from FileReadTask; raw frames and file content
		 * hold unsigned byte values 0..255.
		 */
		public void onBackBytes(int[] bytes, int socketindex);

		public void onTcpProcess(int total, int now, int socketindex);

		/**
		 * Called by uninstallSocket after each close attempt and by sendData(byte[], int) when no
		 * reply arrives in time.
		 */
		public void breakSocket(int socketindex);

	}

	/**
	 * May be null; the tasks and uninstallSocket check it before each callback.
	 */
	private OnTcpNetWorkListener listener;

	/**
	 * One worker thread serializes all queued tasks, which keeps them from using the shared socket
	 * fields at the same time.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public NetWorkSendProtocol() {

	}

	/**
	 * Queued tasks still finish, but any later request method throws RejectedExecutionException
	 * because execute is refused after shutdown.
	 */
	public void cancel() {
		executor.shutdown();
	}

	/**
	 * No payload, so the task only connects, reports status 1 or 0, and closes.
	 */
	public void checkConnect(String ip, int port, int socketindex) {
		ControllTask task = new ControllTask(ip, port, null, socketindex);
		executor.execute(task);
	}

	public void getScreenWidthHeight(String ip, int port, int socketindex) {
		ScreenWHTask task = new ScreenWHTask(ip, port, socketindex);
		executor.execute(task);
	}

	public void getFileData(String ip, int port, int socketindex, String filename) {
		FileReadTask task = new FileReadTask(ip, port, socketindex,filename);
		executor.execute(task);
	}

	/**
	 * The reply is delivered through onBackBytes, or breakSocket fires if none arrives within 3000
	 * ms.
	 */
	public void sendSimpleData(byte[] senddata, String ip, int port, int socketindex) {
		ControllTask task = new ControllTask(ip, port, senddata, socketindex);
		executor.execute(task);
	}

	/**
	 * Gathers values over one connection through a chain of file and info requests; a slot whose
	 * reply is missing or too short stays 0 and the array is still delivered, but an exception
	 * delivers nothing and reports status 0.
	 */
	class ScreenWHTask implements Runnable {

		String ip;
		int port;
		int socketIndex;

		public ScreenWHTask(String ip, int port, int socketindex) {
			this.ip = ip;
			this.port = port;
			this.socketIndex = socketindex;
		}

		@Override
		public void run() {
			if (!initSocket(ip, port)) {
				if (listener != null) {
					listener.onStatus(0, socketIndex);
				}
				uninstallSocket(socketIndex);
				return;
			}

			try {
				int[] mW_H = new int[5];
				int[] openLppFileBackBytes = sendData(ControlGetProtocol.openLppFile("255.255.255.255"));
				if (openLppFileBackBytes != null && openLppFileBackBytes.length > 15) {
					if (openLppFileBackBytes[13] != 0xff) {// 获取到节目清单文件的句柄
						// The handle index is little-endian in bytes 14 and 15, e.g. 0x34 then
						// 0x12 gives 0x1234 = 4660, and it is passed to getFileInfo.
						int lengthIndex = (openLppFileBackBytes[15] & 0xFF) * 256 + (openLppFileBackBytes[14] & 0xFF);
						int[] getLppFileLenBackBytes = sendData(ControlGetProtocol.getFileInfo("255.255.255.255", lengthIndex));
						if (getLppFileLenBackBytes != null && getLppFileLenBackBytes.length > 80) {
							// The length is little-endian in bytes 75 and 76 of the info reply;
							// the length check above guarantees both bytes exist.
							int lppFileLength = (getLppFileLenBackBytes[76] & 0xFF) * 256 + (getLppFileLenBackBytes[75] & 0xFF);
							// Byte 13 of the open reply is reused as the read handle, so this read
							// depends on the open done earlier on this same connection.
							int[] readLppFileContentData = sendData(ControlGetProtocol.readFileContent("255.255.255.255", lppFileLength, openLppFileBackBytes[13]));
							if (readLppFileContentData != null && readLppFileContentData.length > 30) {
								// Slots 0 and 1 come from bytes 21-22 and 23-24 of the content,
								// low byte first.
								mW_H[0] = (readLppFileContentData[22] & 0xFF) * 256 + (readLppFileContentData[21] & 0xFF);
								mW_H[1] = (readLppFileContentData[24] & 0xFF) * 256 + (readLppFileContentData[23] & 0xFF);
							}
						}
					}
				}

				int[] backBytesFontLibrary = sendData(ControlGetProtocol.getFontLibrary("255.255.255.255"));
				if (backBytesFontLibrary != null && backBytesFontLibrary.length >= 22) {
					// Unlike the other fields this value is big-endian: bytes 0x01 then 0x20 give
					// 288.
					mW_H[3] = (backBytesFontLibrary[18] & 0xFF) * 256 + (backBytesFontLibrary[19] & 0xFF);
				}

				int[] version = sendData(ControlGetProtocol.get_version("255.255.255.255"));
				// handleBackBytes_CardTypeEx returns 0 for a null or rejected reply, so no null
				// check is needed here.
				mW_H[4] = handleBackBytes_CardTypeEx(version);

				if (listener != null) {
					listener.onBackBytes(mW_H, socketIndex);
				}
			} catch (Exception e) {
				if (listener != null) {
					listener.onStatus(0, socketIndex);
				}
				e.printStackTrace();
			} finally {
				// Closes and fires breakSocket on both success and failure; a failed connect
				// returns early above and closes there instead.
				uninstallSocket(socketIndex);
			}
		}

	}

	/**
	 * Reads a named file in three steps on one connection: open it for a handle, ask getFileInfo
	 * for its length, then read in chunks; if the open or info reply is too short, nothing is
	 * delivered and only the close and breakSocket happen.
	 */
	class FileReadTask implements Runnable {

		String ip;
		int port;
		int socketIndex;
		String fileName;

		public FileReadTask(String ip, int port, int socketindex,String filename) {
			this.ip = ip;
			this.port = port;
			this.socketIndex = socketindex;
			this.fileName = filename;
		}

		@Override
		public void run() {
			if (!initSocket(ip, port)) {
				if (listener != null) {
					listener.onStatus(0, socketIndex);
				}
				uninstallSocket(socketIndex);
				return;
			}
			try {
				int[] openLppFileBackBytes = sendData(ControlGetProtocol.openFile("255.255.255.255", fileName));
				if (openLppFileBackBytes != null && openLppFileBackBytes.length > 15) {
					
					if (openLppFileBackBytes[13] != 0xff) {// 获取到节目文件的句柄
						int lengthIndex = (openLppFileBackBytes[15] & 0xFF) * 256 + (openLppFileBackBytes[14] & 0xFF);

						
						int[] getLppFileLenBackBytes = sendData(ControlGetProtocol.getFileInfo("255.255.255.255", lengthIndex));
						if (getLppFileLenBackBytes != null && getLppFileLenBackBytes.length > 80) {
							
							int lppFileLength = (getLppFileLenBackBytes[76] & 0xFF) * 256 + (getLppFileLenBackBytes[75] & 0xFF);
							// Byte 13 of the open reply serves as the read handle.
							readFile(lppFileLength, openLppFileBackBytes[13]);

						}
					}
				}

			} catch (Exception e) {

				if (listener != null) {
					listener.onStatus(0, socketIndex);
				}
				e.printStackTrace();
			} finally {
				uninstallSocket(socketIndex);
			}

		}

		// 按 512 字节分块读取文件内容，每块数据从回传的第 15 字节开始
		private void readFile(int flieLength, int handle) throws Exception {

			// A file length of 0 skips the loop and delivers an empty array; e.g. 1300 bytes are
			// read as 512, 512 and 276.
			int data[] = new int[flieLength];
			int offset = 0;
			int length;

			while ((length = flieLength - offset) > 0) {

				if (length > 512) {
					length = 512;
				}
				int[] backBytes = sendData(ControlGetProtocol.readFileContent("255.255.255.255", length, handle));
				// A short reply throws, which run catches and reports as status 0, instead of
				// copying past the end of the reply.
				if (backBytes == null || backBytes.length - 15 < length) {
					throw new IOException("incomplete file content reply");
				}
				System.arraycopy(backBytes, 15, data, offset, length);
				offset += length;

			}

			if (listener != null) {

				listener.onBackBytes(data, socketIndex);
			}

		}

	}

	/**
	 * Connects and reports status 1 or 0, then sends senddata once if it is present and forwards
	 * the reply; checkConnect and sendSimpleData both queue this task.
	 */
	public class ControllTask implements Runnable {

		private String ip;
		private int port;
		private byte[] senddata;
		private int socketindex;

		public ControllTask(String ip, int port, byte[] senddata, int socketindex) {
			super();
			this.ip = ip;
			this.port = port;
			this.senddata = senddata;
			this.socketindex = socketindex;
		}

		public int getSocketindex() {
			return socketindex;
		}

		public void setSocketindex(int socketindex) {
			this.socketindex = socketindex;
		}

		public byte[] getSenddata() {
			return senddata;
		}

		public void setSenddata(byte[] senddata) {
			this.senddata = senddata;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int port) {
			this.port = port;
		}

		@Override
		public void run() {
			if (initSocket(ip, port)) {
				if (listener != null) {
					listener.onStatus(1, socketindex);
				}
			} else {
				if (listener != null) {
					listener.onStatus(0, socketindex);
				}
				uninstallSocket(socketindex);
				return;
			}
			// A null payload is the connect-only check queued by checkConnect.
			if (senddata == null) {
				uninstallSocket(socketindex);
				return;
			}
			try {
				// This overload waits for the reply itself and hands it to onBackBytes, so run has
				// no result to handle.
				sendData(senddata, socketindex);

			} catch (Exception e) {
				if (listener != null) {
					listener.onStatus(0, socketindex);
				}
				e.printStackTrace();
			} finally {
				uninstallSocket(socketindex);
			}
		}

	}

	/**
	 * Streams of the current socket, replaced by each initSocket and meaningful only between
	 * initSocket and uninstallSocket.
	 */
	private InputStream mInStream;
	private OutputStream mOutStream;

	/**
	 * Loops over Receive, each call waiting up to 2000 ms for data, until a frame arrives or 3000
	 * ms have passed since sending; a frame goes to onBackBytes, and a timeout fires breakSocket
	 * and then closes the socket.
	 */
	public void sendData(byte[] sendByte, int socketindex) throws Exception {

		send(sendByte);

		long startTime = System.currentTimeMillis();

		while (true) {
			if (System.currentTimeMillis() - startTime >= 3000) {
				listener.breakSocket(socketindex);
				uninstallSocket(socketindex);
				break;
			}
			int[] back;
			if ((back = Receive()) != null) {

				listener.onBackBytes(back, socketindex);
				break;
			}
		}

	}

	/**
	 * Returns one reply frame as unsigned values, or null when nothing arrives within Receive's
	 * 2000 ms; callers null-check and length-check the result before indexing.
	 */
	public int[] sendData(byte[] sendByte) throws Exception {
		send(sendByte);

		long startTime = System.currentTimeMillis();
		if (System.currentTimeMillis() - startTime >= 3000) {
			uninstallSocket();
			return null;
		}
		return Receive();
	}

	/**
	 * Busy-polls available() for up to 2000 ms, then reads one whole frame with readFrame.
	 * Callers still check lengths before indexing. Returns null with no socket or when nothing
	 * arrives.
	 */
	public int[] Receive() throws Exception {
		if (socket == null)
			return null;

		long startTime = System.currentTimeMillis();
		int len = 0;
		while (len == 0) {
			len = mInStream.available();// 读取这一次数据的长度
			if (System.currentTimeMillis() - startTime > 2000) {
				return null;
			}
		}

		byte[] buffer = readFrame(socket, mInStream);
		len = buffer.length;

		int back[] = new int[len];

		for (int i = 0; i < len; i++) {
			// Masking turns signed bytes into 0..255, e.g. -1 becomes 255, which the callers'
			// comparisons against 0xff rely on.
			back[i] = buffer[i] & 0xff;
		}

		return back;
	}

	/**
	 * Reads one frame: the 8-byte head, then the byte count at its [4..5], also when the frame
	 * arrives in pieces. A stall of 2000 ms throws instead of hanging.
	 */
	static byte[] readFrame(Socket socket, InputStream inStream) throws IOException {
		socket.setSoTimeout(2000);
		DataInputStream in = new DataInputStream(inStream);
		byte[] frame = new byte[8];
		in.readFully(frame);
		// Total size is 8 plus the little-endian count, e.g. count bytes 0x10 then 0x01 give 8 +
		// 16 + 256 = 280; Arrays.copyOf keeps the head and zero-fills the rest for the second
		// readFully.
		frame = Arrays.copyOf(frame, 8 + (frame[4] & 0xff) + (frame[5] & 0xff) * 256);
		in.readFully(frame, 8, frame.length - 8);
		return frame;
	}

	/**
	 * A failed write is only printed, so the caller still goes on to wait for a reply; printwriter
	 * exists only after a successful initSocket.
	 */
	public void send(byte[] sendByte) {

		try {
			mOutStream.write(sendByte);
		} catch (IOException e) {
			e.printStackTrace();
		}
		printwriter.flush();

	}

	/**
	 * Returns false if connect fails or does not finish within 500 ms; on success the stream
	 * fields and the writer point at the new connection.
	 */
	public boolean initSocket(String ip, int port) {
		// uninstallSocket nulls this field, so normally each task gets a fresh Socket.
		if (socket == null) {
			socket = new Socket();
		}
		InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
		try {
			socket.connect(socketAddress, timeout);

			mInStream = socket.getInputStream();
			mOutStream = socket.getOutputStream();

			printwriter = new PrintWriter(socket.getOutputStream(), true);

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reports breakSocket with index 0.
	 */
	public void uninstallSocket() {
		uninstallSocket(0);
	}

	/**
	 * Does nothing when the socket is already null, so a second call reports nothing; otherwise
	 * breakSocket fires even when close throws.
	 */
	private void uninstallSocket(int socketindex) {

		if (socket == null)
			return;

		try {

			socket.close();
			socket = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (listener != null) {
				listener.breakSocket(socketindex);
			}
		}

	}

	public OnTcpNetWorkListener getListener() {
		return listener;
	}

	public void setListener(OnTcpNetWorkListener listener) {
		this.listener = listener;
	}

	/*
	 * 获取控制卡类型
	 */
	public String getCardType(String ip, int port, byte[] sendByte) {

		// Runs on the calling thread rather than the executor, yet uses the same socket fields as
		// the queued tasks; it returns null when connecting or the exchange fails, and an empty
		// string for an unrecognized reply.
		if (!initSocket(ip, port)) {
			uninstallSocket();
			return null;
		}

		try {
			int[] backBytes = sendData(sendByte);
			return handleBackBytes_CardType(backBytes);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			uninstallSocket();
		}
		return null;

	}

	/**
	 * Accepts only replies of at least 44 values with 0x4b at index 11 and 1 at index 13, then
	 * maps the code in byte 20 to a model name; code 0x32 is split on whether the little-endian
	 * value of bytes 16-17 lies in 0xa02..0xd02, and code 0x30 on whether byte 27 is even.
	 */
	private String handleBackBytes_CardType(int[] backBytes) {

		String result = "";
		if (backBytes != null && backBytes.length >= 44) {
			if (backBytes[11] == 0x4b && backBytes[13] == 1) {
				int secondParam = (int) backBytes[20];
				int led_type = (int) backBytes[27];
				// e.g. byte 16 = 0x02 and byte 17 = 0x0c give 0x0c02 = 3074, which lies inside the
				// 0xa02..0xd02 range.
				int kk = (int) ((backBytes[17] & 0xFF) * 256) + (int) (backBytes[16] & 0xFF);

				if (secondParam == 0x62) {
					result = "C-Power6200";
				} else if (secondParam == 0x72) {
					result = "C-Power7200";
				} else if (secondParam == 0x10) {
					result = "C-Power10";
				} else if (secondParam == 0x32) {

					if (kk >= 0xa02 && kk <= 0xd02) {

						result = "C-Power4200";
					} else {
						result = "C-Power5200";
					}

				} else if (secondParam == 0x12) {

					result = "C-Power1200";
				} else if (secondParam == 0x50) {

					result = "C-Power50";
				} else if (secondParam == 0x30) {
					if (led_type % 2 == 0) {

						result = "C-Power20/30-A";
					} else {
						result = "C-Power20/30-B";
					}

				} else if (secondParam == 0x21) {

					result = "C-Power2200";
				} else if (secondParam == 0x22) {

					result = "C-Power3200";
				} else if (secondParam == 0x31) {

					result = "C-Power4200";
				}
			}
		}

		return result;
	}

	/**
	 * Applies the same checks as handleBackBytes_CardType but returns a number: the byte 20 code
	 * itself, except 52 or 53 for code 0x32 and 58 or 59 for code 0x30, chosen by the same tests;
	 * a null or rejected reply gives 0.
	 */
	private int handleBackBytes_CardTypeEx(int[] backBytes) {

		int result = 0;
		if (backBytes != null && backBytes.length >= 44) {
			if (backBytes[11] == 0x4b && backBytes[13] == 1) {
				int secondParam = (int) backBytes[20];
				int led_type = (int) backBytes[27];
				int kk = (int) ((backBytes[17] & 0xFF) * 256) + (int) (backBytes[16] & 0xFF);

				// 其它类型直接返回回传的类型码
				result = secondParam;
				if (secondParam == 0x32) {

					if (kk >= 0xa02 && kk <= 0xd02) {

						result = 52;
					} else {
						result = 53;
					}

				} else if (secondParam == 0x30) {
					if (led_type % 2 == 0) {

						result = 58;
					} else {
						result = 59;
					}

				}
			}
		}

		return result;
	}

}
