#!/usr/bin/env python3
"""Stand-in for the solvoVo logger device, not the device itself.

Opens a pseudo-terminal, prints the port's path on its first line and answers the commands that
SolvoVo sends, each ending with a carriage return, until it is stopped. Its state lives in memory.
"""
import calendar
import os
import time
import tty

state = {"SN": "SV1001", "ZPhase": 2, "SampleInterval": 60, "SetTime": 0, "Adjust": 0}
offset = 0  # logger clock minus this machine's clock, in seconds


def answer(line):
    global offset
    cmd, _, arg = line.partition(" ")
    if cmd == "CO":
        fields = ["0"] * 18
        fields[13:17] = [state["SN"], str(state["ZPhase"]), str(state["SampleInterval"]), str(state["SetTime"])]
        return ",".join(fields), "DOLogger>"
    if cmd == "BANNER":
        now = time.strftime("%m-%d-%Y %H:%M:%S", time.gmtime(time.time() + offset))
        return "solvoVo DOLogger Rev 1.25 Time " + now, "DOLogger>"
    if cmd == "Adjust":
        if not arg:
            return "Cal " + str(state["Adjust"]), "CALIBRATE>"
        state["Adjust"] = int(arg)
        return "", "CALIBRATE>"
    if cmd == "SR":
        state["SampleInterval"] = int(arg)
    elif cmd == "ZW":
        state["ZPhase"] = int(arg)
    elif cmd == "TIME":
        m, d, y, h, mi, s = (int(x) for x in arg.split(","))
        state["SetTime"] = calendar.timegm((y, m, d, h, mi, s))
        offset = state["SetTime"] - time.time()
    else:
        return "?", "DOLogger>"
    return "", "DOLogger>"


master, port = os.openpty()
tty.setraw(port)
print(os.ttyname(port), flush=True)
buf = b""
while True:
    buf += os.read(master, 1024)
    while b"\r" in buf:
        line, buf = buf.split(b"\r", 1)
        try:
            text, prompt = answer(line.decode("ascii", "replace").strip())
        except ValueError:
            text, prompt = "?", "DOLogger>"
        os.write(master, (text + "\r\n" + prompt).encode())
