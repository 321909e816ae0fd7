package Serialio;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;

/**
 * Replacement for the Serialio library's SerialPortLocal, built on jSerialComm: opens the port
 * named in a SerialConfig and moves single bytes over it.
 */
public class SerialPortLocal {

    SerialPort port;

    public SerialPortLocal(SerialConfig cfg) throws IOException {
        try {
            port = SerialPort.getCommPort(cfg.portName);
        } catch (Exception e) {
            throw new IOException("Cannot open serial port " + cfg.portName, e);
        }
        port.setComPortParameters(SerialConfig.BIT_RATES[cfg.bitRate], 5 + cfg.dataBits,
                cfg.stopBits == 0 ? SerialPort.ONE_STOP_BIT : SerialPort.TWO_STOP_BITS, cfg.parity);
        if (!port.openPort())
            throw new IOException("Cannot open serial port " + cfg.portName);
    }

    public void setTimeoutRx(int ms) {
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, ms, 0);
    }

    public void putByte(byte b) throws IOException {
        if (port.writeBytes(new byte[] { b }, 1) != 1)
            throw new IOException("Write failed on " + port.getSystemPortPath());
    }

    public int rxReadyCount() {
        return Math.max(port.bytesAvailable(), 0);
    }

    /** One received byte as 0 to 255, or -1 when none came within the receive timeout. */
    public int getByte() {
        byte[] b = new byte[1];
        return port.readBytes(b, 1) == 1 ? b[0] & 0xff : -1;
    }

    public void rxFlush() {
        int n = rxReadyCount();
        if (n > 0) port.readBytes(new byte[n], n);
    }

    public void close() {
        port.closePort();
    }
}
