/*
 * Plain TCP client thread that connects to a fixed host, reads until the stream ends or fails,
 * then reconnects with growing delays until stopConnect is called. Incoming bytes are only logged.
 * write queues raw strings on the BHHandlerThread queue and sends them on the current socket's
 * output stream.
 */
package top.pivot.community.socket;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class ConnectionThread extends Thread {

    private Socket mSocket;
    private BufferedReader mBufferedReader;
    private BufferedWriter mBufferedWriter;
    private boolean mClosed;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private int mRetry;
    private static final int DATA_SIZE = 30 * 1024;

    @Override
    public void run() {
        while (!mClosed) {

            // The first pass connects at once. Later passes sleep 2^mRetry seconds after the
            // increment: 4 s, 8 s, 16 s, 32 s, then the 60 s cap. A good connection does not reset
            // mRetry.
            if (mRetry++ > 0) {
                double time = Math.pow(2, mRetry);
                time = Math.min(60 * 1000, time * 1000);
                try {
                    sleep((long) time);
                } catch (InterruptedException ignore) {
                }
            }

            try {
                // 如果连接的时候未正常关闭，则关闭未关闭的socket
                if (mSocket != null && mSocket.isConnected()) {
                    // Keeps one socket at a time by closing the last one first.
                    closeSocket(mSocket);
                }
                mSocket = createSocket();
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                mBufferedReader = new BufferedReader(new InputStreamReader(mInputStream));
                mBufferedWriter = new BufferedWriter(new OutputStreamWriter(mOutputStream));

                // read() returns at end of stream or after stopConnect. Any exception, such as a
                // failed connect or a read timeout, lands in the catch and the loop retries.
                read();

            } catch (Exception ignore) {
            }
        }
    }

    private void read() throws IOException {
        byte[] tempPackage = new byte[0];
        int size;
        byte[] buffer = new byte[DATA_SIZE];
        // mClosed is checked only between reads, so stopConnect takes effect once the current
        // blocking read returns; -1 means end of stream.
        while (!mClosed && (size = mInputStream.read(buffer)) >= 0) {
            byte[] realBuffer = SocketUtils.byteMerger(tempPackage, buffer, size);
            Log.d("bhsocket", new String(realBuffer));

            // A range from length to length is empty, so each chunk is logged on its own and
            // nothing carries over to the next read.
            tempPackage = Arrays.copyOfRange(realBuffer, realBuffer.length, realBuffer.length);
        }

        closeSocket(mSocket);
    }

    public void write(final String data) {
        BHHandlerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getBytes uses the platform default charset; the data goes to whichever
                    // socket is current when the Runnable runs.
                    mOutputStream.write(data.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Socket createSocket() throws IOException {
        Socket socket = new Socket();
        socket.setReuseAddress(false);
        socket.setKeepAlive(true);
        socket.setTcpNoDelay(true);
        // A read blocks at most 5 minutes before throwing SocketTimeoutException, which ends
        // read() and triggers a reconnect.
        socket.setSoTimeout(5 * 60 * 1000);
        // Linger 0 makes close drop unsent data and reset the connection instead of closing it
        // gracefully.
        socket.setSoLinger(true, 0);
        socket.connect(new InetSocketAddress("192.168.28.38", 12348), 30 * 1000);
        return socket;
    }

    public void stopConnect() {
        // Only ends the loop; the open socket is not closed here.
        mClosed = true;
    }

    /**
     * 关闭资源对象
     */
    private void closeQuite(Closeable cls) {
        if (cls != null) {
            try {
                cls.close();
            } catch (Throwable e) {
                // close 时不需要输出 异常
            }
        }
    }

    /**
     * 关闭socket
     */
    private void closeSocket(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            // The streams are closed before the socket, and each close error is ignored, so
            // socket.close still runs.
            closeQuite(socket.getInputStream());
        } catch (IOException ignore) {
        }
        try {
            closeQuite(socket.getOutputStream());
        } catch (IOException ignore) {
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

}
