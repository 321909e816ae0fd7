/*
 * Tests SolvoVo against the Python script stubs/logger.py, which is started as a separate process
 * before each test and prints the port name that the test's SolvoVo then connects to. After each
 * test the connection is closed and the process is killed. Some tests freeze the process with
 * SIGSTOP so that calls waiting on a reply must fail with solvoVoException.
 */
package solvoVo;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs each job of SolvoVo against stubs/logger.py, the stand-in for the logger device.
 */
public class SolvoVoTest {

    Process standIn;
    String port;
    SolvoVo logger;

    @Before
    public void open() throws Exception {
        standIn = new ProcessBuilder("python3", "stubs/logger.py").start();
        // readLine blocks until the script prints its first line, so the connect below waits until
        // the port name is known.
        port = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        logger = new SolvoVo(port);
    }

    @After
    public void close() {
        // logger is null when the constructor in open threw, so only an opened logger is closed.
        if (logger != null) logger.close();
        standIn.destroyForcibly();
    }

    @Test
    public void connectReadsSettings() throws Exception {
        assertEquals("SV1001", logger.SN);
        assertEquals(2, logger.ZPhase);
        assertEquals(60, logger.SampleInterval);
        assertEquals(1.25, logger.SoftwareRevision, 0);
        logger.close();
        // SIGSTOP freezes the script without ending it, so nothing answers; waitFor makes sure the
        // signal is sent before the connect is tried.
        new ProcessBuilder("kill", "-STOP", String.valueOf(standIn.pid())).start().waitFor();
        assertThrows(solvoVoException.class, () -> new SolvoVo(port));
        // The failed connect must have freed the port, or this one cannot open it.
        assertThrows(solvoVoException.class, () -> new SolvoVo(port));
    }

    @Test
    public void setSampleRateAndZPhase() throws Exception {
        logger.setSampleRate(30);
        logger.setZPhase(5);
        // Rereads the settings so the assertions check values from the device, not just what the
        // setters stored.
        logger.getAllLoggerParms();
        assertEquals(30, logger.SampleInterval);
        assertEquals(5, logger.ZPhase);
    }

    @Test
    public void adjustAndPrompt() throws Exception {
        logger.setAdjust(-7);
        assertEquals(-7, logger.getAdjust());
        assertTrue(logger.isPromptCalibrate());
        logger.send("BANNER");
        assertTrue(logger.receive().contains("Rev 1.25"));
        assertFalse(logger.isPromptCalibrate());
        // -7 was accepted above, so this shows the adjustment is limited below 32.
        assertThrows(solvoVoException.class, () -> logger.setAdjust(32));
    }

    @Test
    public void setAndGetTime() throws Exception {
        logger.setTime("UTC 1-2-2020 00:00:00");
        // The tolerance of 5 seconds covers time passing between setting and reading the clock.
        assertEquals(1577923200L, logger.getTime(), 5);
        logger.getAllLoggerParms();
        assertEquals(1577923200, logger.SetTime);
    }

    @Test
    public void silentLoggerThrows() throws Exception {
        new ProcessBuilder("kill", "-STOP", String.valueOf(standIn.pid())).start().waitFor();
        logger.send("CO ");
        assertThrows(solvoVoException.class, () -> logger.receive());
    }

    @Test
    public void closeFreesPort() throws Exception {
        logger.close();
        logger = new SolvoVo(port);
    }
}
