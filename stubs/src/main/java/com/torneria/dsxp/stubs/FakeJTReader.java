/*
 * STAND-IN: a fake JT HF RFID reader, for tests and the example where no reader is at hand.
 * It is not the device: it speaks only the frames the jtrfid driver writes and parses.
 *
 * Frame: 0x43 0x4D, cmd, seq, length (2 bytes, little-endian: sn + content), reader address
 * (2 bytes, little-endian), content, XOR of address and content bytes.
 * It answers every request with a valid checksum and its own address with a frame of the same cmd
 * and seq and no content. After such an answer, once the line has been quiet for QUIET_MS, it sends
 * at most one tag frame for the next EPC it was given: content 0x00, EPC length, 0x00, EPC bytes.
 *
 * Run: FakeJTReader <port> <reader address> [EPC hex ...]   (serves on 127.0.0.1)
 */
package com.torneria.dsxp.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HexFormat;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FakeJTReader implements AutoCloseable {

    public static final int QUIET_MS = 30;

    private final int address;
    private final Queue<byte[]> epcs = new ConcurrentLinkedQueue<>();
    private volatile boolean answering = true;
    private volatile boolean running = true;
    private ServerSocket server;

    public FakeJTReader(int address) {
        this.address = address;
    }

    public void addEpc(String hex) {
        epcs.add(HexFormat.of().parseHex(hex));
    }

    /**
     * While false the reader stays connected but answers nothing, as a reader that went silent.
     */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /**
     * Serves TCP connections on 127.0.0.1, one after another, until close(). Port 0 picks a free
     * port. Returns the bound port.
     */
    public int listen(int port) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (running) {
                try (Socket socket = server.accept()) {
                    run(socket.getInputStream(), socket.getOutputStream());
                } catch (IOException e) {
                    // closed, or the client went away: wait for the next one
                }
            }
        }, "FakeJTReader:" + port);
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    /**
     * Serves a pair of streams, as a serial line, on a thread of its own until close().
     */
    public void serve(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            try {
                run(in, out);
            } catch (IOException e) {
                // the line is gone
            }
        }, "FakeJTReader:serial");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        long lastInput = System.currentTimeMillis();
        boolean tagAllowed = false;
        while (running) {
            int available = in.available();
            if (available > 0) {
                pending.write(in.readNBytes(available));
                lastInput = System.currentTimeMillis();
                byte[] request;
                while ((request = takeFrame(pending)) != null) {
                    int sn = (request[6] & 0xFF) | (request[7] & 0xFF) << 8;
                    if (answering && sn == address) {
                        out.write(frame(request[2], request[3], new byte[0]));
                        out.flush();
                        tagAllowed = true;
                    }
                }
            } else if (tagAllowed && answering && System.currentTimeMillis() - lastInput >= QUIET_MS) {
                byte[] epc = epcs.poll();
                if (epc != null) {
                    byte[] content = new byte[epc.length + 3];
                    content[1] = (byte) epc.length;
                    System.arraycopy(epc, 0, content, 3, epc.length);
                    out.write(frame((byte) 0x02, (byte) 0x00, content));
                    out.flush();
                }
                tagAllowed = false;
            } else {
                sleep();
            }
        }
    }

    /**
     * Removes and returns the first whole frame with a valid checksum from the bytes read so far;
     * bytes before a head and frames with a bad checksum are dropped.
     */
    private static byte[] takeFrame(ByteArrayOutputStream pending) {
        byte[] bytes = pending.toByteArray();
        int start = 0;
        while (start + 1 < bytes.length && !(bytes[start] == 0x43 && bytes[start + 1] == 0x4D)) {
            start++;
        }
        byte[] frame = null;
        int end = start;
        if (start + 6 <= bytes.length) {
            int len = (bytes[start + 4] & 0xFF) | (bytes[start + 5] & 0xFF) << 8;
            if (start + 6 + len + 1 <= bytes.length) {
                end = start + 6 + len + 1;
                int xor = 0;
                for (int i = start + 6; i < end - 1; i++) {
                    xor ^= bytes[i] & 0xFF;
                }
                if (len >= 2 && (byte) xor == bytes[end - 1]) {
                    frame = java.util.Arrays.copyOfRange(bytes, start, end);
                }
            }
        }
        pending.reset();
        pending.write(bytes, end, bytes.length - end);
        return frame != null || end == start ? frame : takeFrame(pending);
    }

    private byte[] frame(byte cmd, byte seq, byte[] content) {
        int len = 2 + content.length;
        byte[] frame = new byte[6 + len + 1];
        frame[0] = 0x43;
        frame[1] = 0x4D;
        frame[2] = cmd;
        frame[3] = seq;
        frame[4] = (byte) len;
        frame[5] = (byte) (len >> 8);
        frame[6] = (byte) address;
        frame[7] = (byte) (address >> 8);
        System.arraycopy(content, 0, frame, 8, content.length);
        int xor = 0;
        for (int i = 6; i < frame.length - 1; i++) {
            xor ^= frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) xor;
        return frame;
    }

    private static void sleep() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() throws IOException {
        running = false;
        if (server != null) {
            server.close();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: FakeJTReader <port> <reader address> [EPC hex ...]");
            System.exit(2);
        }
        FakeJTReader reader = new FakeJTReader(Integer.parseInt(args[1]));
        for (int i = 2; i < args.length; i++) {
            reader.addEpc(args[i]);
        }
        int port = reader.listen(Integer.parseInt(args[0]));
        System.out.println("Fake JT reader " + args[1] + " on 127.0.0.1:" + port + ", " + (args.length - 2) + " EPC(s) to report");
        Thread.currentThread().join();
    }
}
