/*
 * Stand-in for the printer SDK's print service and the printer behind it (the SDK is not served and
 * there is no printer here). openPort connects at once and broadcasts action.connect.status; the
 * command type is ESC (0) unless commandType says label (1); the commands sent are decoded and
 * appended to printer.bin in the app's files folder.
 */
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.GpDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GpPrintService extends Service {
    public static int commandType = 0;
    private final int[] states = new int[20];

    @Override
    public IBinder onBind(Intent intent) {
        return new GpService.Stub() {
            @Override
            public int openPort(int printerId, int portType, String deviceName, int portNumber) {
                states[printerId] = GpDevice.STATE_CONNECTED;
                sendBroadcast(new Intent("action.connect.status")
                        .putExtra("connect.status", GpDevice.STATE_CONNECTED)
                        .putExtra("printer.id", printerId));
                return GpCom.ERROR_CODE.SUCCESS.ordinal();
            }

            @Override
            public void closePort(int printerId) {
                states[printerId] = GpDevice.STATE_NONE;
            }

            @Override
            public int getPrinterConnectStatus(int printerId) {
                return states[printerId];
            }

            @Override
            public int getPrinterCommandType(int printerId) {
                return commandType;
            }

            @Override
            public int sendEscCommand(int printerId, String b64) {
                return write(printerId, b64);
            }

            @Override
            public int sendLabelCommand(int printerId, String b64) {
                return write(printerId, b64);
            }
        };
    }

    private int write(int printerId, String b64) {
        if (states[printerId] != GpDevice.STATE_CONNECTED) {
            return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
        }
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "printer.bin"), true)) {
            out.write(Base64.decode(b64, Base64.DEFAULT));
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        } catch (IOException e) {
            return GpCom.ERROR_CODE.FAILED.ordinal();
        }
    }
}
