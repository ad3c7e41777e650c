#!/usr/bin/env python3
"""Stand-in for the SMS gateway, an outside server that can't be had here.

Takes the JSON that SmsService posts ({"mobile": ..., "content": ...}), records the number and the
text on standard output, and answers {"status":0,"message":...}; an empty number or text is not
recorded and gets a non-zero status with the reason.
Start: python3 stubs/sms_gateway.py [port]   (default 8090, as sms.url in sms.properties)
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Gateway(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            request = {}
        mobile, content = request.get("mobile"), request.get("content")
        if not mobile:
            answer = {"status": 1, "message": "mobile is empty"}
        elif not content:
            answer = {"status": 1, "message": "content is empty"}
        else:
            print("SMS to %s: %s" % (mobile, content), flush=True)
            answer = {"status": 0, "message": "sent to " + mobile}
        body = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8090), Gateway).serve_forever()
