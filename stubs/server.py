#!/usr/bin/env python3
"""Stand-in server for this app. It stands in for two outside services on one port:

* the vendor's cloud API (https://api.vendor.example: login, the box's devices, alerts, policies,
  bandwidth, sensors, net config, subscribers, passwords, OTA, version check, live-support chat);
* PubNub's REST API as the app's pubnub-gson 6.4.5 client uses it with TLS off (subscribe
  long-poll, publish, leave, heartbeat, push-registration removal).

State lives in memory, seeded from seed.json next to this file; actions change it.
Calls of this stand-in only (not the vendor's): POST /stand-in/box {"online": false} takes the box
offline, so its requests answer 409 "Prytex is inactive." (seed key "box_online"); POST
/stand-in/agent/msg {"sender_msg": "..."} posts the support agent's message into the newest open chat
(or the "firebase_id" given).
Run: python3 stubs/server.py [--port N]   (default 8089), then start the app with
-Dprytex.api=http://127.0.0.1:8089 . Python 3 standard library only.
"""
import argparse
import base64
import json
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path

LOCK = threading.RLock()          # one API request at a time
LOG = threading.Lock()
S = {}                  # the state (see load)
POST = {}               # path -> (handler(body) -> (code, reply), check session?)
TIME_KEYS = {"eve_sec", "on", "off", "msg_timestamp"}


def load(path):
    """Reads the seed and moves every time field so the seed's "now" becomes the start time."""
    seed = json.loads(Path(path).read_text())
    shift = int(time.time()) - seed.get("seed_time", int(time.time()))

    def move(x):
        if isinstance(x, dict):
            return {k: v + shift if k in TIME_KEYS and isinstance(v, int) else move(v) for k, v in x.items()}
        return [move(v) for v in x] if isinstance(x, list) else x
    S.clear()
    S.update(move(seed))
    S["chats"] = {}


def post(path, session=True):
    def register(fn):
        POST[path] = (fn, session)
        return fn
    return register


def public(item):
    """An item without the server's own "_" keys."""
    return {k: v for k, v in item.items() if not k.startswith("_")}


def b64(text):
    try:
        return base64.b64decode(str(text or ""), validate=True).decode("utf-8")
    except ValueError:
        return None


def ok(message):
    return 200, {"message": message}


def bad(message, code=400):
    return code, {"message": message}


def now():
    return int(time.time())


# ---------------------------------------------------------------- account
@post("/login", session=False)
def login(b):
    d, acc = b.get("data") or {}, S["account"]
    if str(d.get("username", "")).lower() != acc["username"].lower() or b64(d.get("password")) != acc["password"]:
        return bad("Invalid username or password", 401)
    return 200, {"namespace": acc["namespace"], "postkey": acc["postkey"], "token": acc["token"],
                 "email": acc["email"], "name": acc["name"], "username": acc["username"],
                 "subscriber": acc["subscribers"], "policy": S["custom_policies"], "message": "Login successful"}


@post("/modify/password")
def modify_password(b):
    d, acc = b.get("data") or {}, S["account"]
    new = b64(d.get("new_password"))
    if b64(d.get("old_password")) != acc["password"]:
        return bad("Old password is incorrect")
    if not new or new != b64(d.get("confirm_password")):
        return bad("New passwords do not match")
    acc["password"] = new
    return ok("Password changed")


@post("/set/new/password", session=False)
def set_new_password(b):
    d, acc = b.get("data") or {}, S["account"]
    new = b64(d.get("newpassword"))
    if d.get("username") != acc["username"] or d.get("accesstoken") != acc["token"]:
        return bad("Invalid or expired reset link")
    if not new or new != b64(d.get("confirmpassword")):
        return bad("Passwords do not match")
    acc["password"] = new
    return ok("Password changed successfully")


@post("/forgot/username", session=False)
def forgot_username(b):
    acc = S["account"]
    if str((b.get("data") or {}).get("prod_id", "")).upper() != acc["product_id"].upper():
        return bad("No account is registered for this product identifier")
    name, _, host = acc["email"].partition("@")
    return ok("Your username was sent to %s***@%s" % (name[:1], host))


@post("/add/subscriber")
def add_subscriber(b):
    email, subs = str((b.get("data") or {}).get("subscriber_id", "")).strip(), S["account"]["subscribers"]
    if email.lower() in (s.lower() for s in subs):
        return bad("%s is already subscribed" % email, 403)
    if "@" not in email:
        return bad("Please enter a valid email address")
    if len(subs) >= 3:
        return bad("You can add max 3 subscribers!")
    subs.append(email)
    return ok("Invitation sent to %s" % email)


@post("/remove/subscriber")
def remove_subscriber(b):
    email, subs = str((b.get("data") or {}).get("subscriber_id", "")), S["account"]["subscribers"]
    match = [s for s in subs if s.lower() == email.lower()]
    if not match:
        return bad("%s is not a subscriber" % email)
    subs.remove(match[0])
    return ok("Subscriber removed")


# ---------------------------------------------------------------- devices
def devices_reply(_):
    return 200, {"message": [public(d) for d in S["devices"]]}


post("/get/contacted/hosts")(devices_reply)
post("/get/connected/devices/dashboard")(devices_reply)


def find_device(d):
    for dev in S["devices"]:
        if d.get("record_id") and dev["record_id"] == d.get("record_id") or \
                not d.get("record_id") and d.get("macaddress") and dev["macaddress"] == d.get("macaddress"):
            return dev
    return None


@post("/block/connected/device")
def block_device(b):
    dev = find_device(b.get("data") or {})
    if not dev:
        return 400, {"success": False, "message": "Device not found"}
    S["devices"].remove(dev)
    S["blocked_alerts"].append({"record_id": "blk-" + dev["record_id"], "input_src": "cnctdhost", "eve_sec": now(),
                                "description": "%s was blocked" % dev["hostname"], "seen": False, "hostname": dev["hostname"],
                                "ip": dev["ip"], "OS": dev["OS"], "device_category": dev["device_category"],
                                "macaddress": dev["macaddress"], "host_id": dev["hostid"], "_device": dev})
    return 200, {"success": True, "message": "%s blocked" % dev["hostname"]}


@post("/rename/connected/device")
def rename_device(b):
    d = b.get("data") or {}
    dev = find_device(d)
    if not dev:
        return 400, {"success": False, "message": "Device not found"}
    dev["OS"] = d.get("devicename") or dev["OS"]          # the app sends the OS label as devicename
    dev["username"] = d.get("usersname") or dev["username"]
    return 200, {"success": True, "message": "Device renamed"}


# ---------------------------------------------------------------- alerts
def alerts_reply(key):
    return lambda _: (200, {"message": {"alerts": [public(a) for a in S[key]]}})


post("/get/view/alerts")(alerts_reply("view_alerts"))
post("/get/muted/alerts")(alerts_reply("muted_alerts"))
post("/get/blocked/alerts")(alerts_reply("blocked_alerts"))
post("/get/premuted/alerts")(alerts_reply("premuted"))


@post("/get/alerts/dashboard")
def alerts_dashboard(_):
    view = S["view_alerts"]
    count = lambda src: sum(a["input_src"] == src for a in view)
    return 200, {"message": {"alerts": [public(a) for a in view], "info": count("info"), "flow": count("flow"),
                             "blocked": len(S["blocked_alerts"])}}


def ids_of(x):
    """Every record id an alert (or a request's data) names: record_id, record_ids_list, alerts[]."""
    ids = set(map(str, x.get("record_ids_list") or []))
    ids.update(str(a.get("record_id")) for a in x.get("alerts") or [] if isinstance(a, dict) and a.get("record_id"))
    if x.get("record_id"):
        ids.add(str(x["record_id"]))
    return ids


def find_alert(key, d):
    wanted = ids_of(d)
    return next((a for a in S[key] if wanted & ids_of(a)), None) if wanted else None


def to_blocked(alert):
    if alert["input_src"] == "cnctdhost":        # blocking a new-device alert blocks that device too
        dev = find_device({"macaddress": alert.get("macaddress")})
        if dev:
            S["devices"].remove(dev)
            alert["_device"] = dev
    S["blocked_alerts"].append(alert)


DONE = {"Allow": "Alert allowed", "Block": "Alert blocked", "Keepblock": "Kept blocked",
        "Unblock": "Alert unblocked", "Unmute": "Alert unmuted"}


def respond(key, apply):
    def handler(b):
        d = b.get("data") or {}
        alert = find_alert(key, d)
        if not alert:
            return bad("Alert does not exist")
        r = d.get("response") or {}
        S[key].remove(alert)
        return ok(apply(alert, r.get("type", ""), r.get("mode", "")) or DONE.get(r.get("type"), "Response saved"))
    return handler


def on_new_alert(alert, kind, mode):
    if kind in ("Block", "Keepblock"):
        to_blocked(alert)
    elif kind == "Allow" and mode != "Forever":  # a one-time allow mutes the alert
        alert["seen"] = True
        S["muted_alerts"].append(alert)
        return "Alert muted"


def on_muted_alert(alert, kind, mode):
    if kind == "Block":                           # Unmute and Allow just drop it from the muted list
        to_blocked(alert)


def on_blocked_alert(alert, kind, mode):
    if alert.get("_device"):                      # Allow / Unblock: the device comes back
        S["devices"].append(alert["_device"])


for src in ("flow", "ids", "cnctdhost", "blockips"):
    post("/response/" + src)(respond("view_alerts", on_new_alert))
post("/response/mutedalert")(respond("muted_alerts", on_muted_alert))
post("/response/blockedalert")(respond("blocked_alerts", on_blocked_alert))


@post("/set/alert/seen")
def set_alert_seen(b):
    alert = find_alert("view_alerts", b.get("data") or {})
    if not alert:
        return bad("Alert does not exist")
    alert["seen"] = True
    return ok("Alert marked as seen")


# ---------------------------------------------------------------- policies
ACCESS_KEYS = ("title", "s_time", "e_time", "s_time_gmt", "e_time_gmt", "days", "status", "hosts_list")


@post("/get/policies")
def get_policies(_):
    return 200, {"message": S["access_policies"]}


def custom_form(d):
    """A custom policy in the form the login reply's "policy" array carries it (Jackson's DmoatPolicy)."""
    names = {dev["hostid"]: dev["hostname"] for dev in S["devices"]}
    return {"id": int(d.get("id") or 0), "title": d.get("title", ""), "days": int(d.get("days") or 0),
            "s_time": d.get("s_time", ""), "e_time": d.get("e_time", ""),
            "targets": [{"url": u} for u in d.get("targets") or []],
            "hosts_list": [{"hostId": h, "hostName": names.get(h, "Unknown")} for h in d.get("hosts_list") or []],
            "protocols": [{"name": p} for p in d.get("protocols") or []], "policyStatus": "on", "type": "custom"}


@post("/create/policy")
def create_policy(b):
    d = b.get("data") or {}
    kind, pid = d.get("type", "create"), str(d.get("id", ""))
    form = "custom_policies" if "protocols" in d or "targets" in d else "access_policies"  # CreateNewPolicy's / a plan's
    plans = next((S[k] for k in ("access_policies", "custom_policies") if kind != "create" and
                  any(str(p["id"]) == pid for p in S[k])), S[form])
    custom = plans is S["custom_policies"]
    old = next((p for p in plans if str(p["id"]) == pid), None)
    if kind == "create":
        if old:
            return bad("A policy with this id already exists")
        if custom:
            plans.append(custom_form(d))
        else:
            plan = {"id": pid or "k%d" % now(), "description": "", "type": "access", "predefined": False,
                    "status": 1, "hosts_list": []}
            plan.update({k: d[k] for k in ACCESS_KEYS if k in d})
            plans.append(plan)
        return ok("Policy created")
    if not old:
        return bad("Policy not found")
    if kind == "delete":
        plans.remove(old)
        return ok("Policy deleted")
    if custom:
        new = custom_form(d)
        old.update({k: new[k] for k in new if k in d})
    else:
        old.update({k: d[k] for k in ACCESS_KEYS if k in d})
    return ok("Policy updated")


@post("/get/all/protocol/policies")
def protocol_policies(_):
    return 200, {"message": S["protocol_policies"]}


@post("/create/protocol/policy")
def create_protocol_policy(b):
    d, plans = b.get("data") or {}, S["protocol_policies"]
    if d.get("procedure") == "delete":
        old = next((p for p in plans if str(p["id"]) == str(d.get("id"))), None)
        if not old:
            return bad("Policy not found")
        plans.remove(old)
        return ok("Policy deleted")
    device = d.get("type") == "device"
    plans.append({"id": str(d.get("id") or "pp%d" % now()), "title": d.get("title", ""), "type": d.get("type", "network"),
                  "hostname": d.get("hostname", "") if device else "", "hostid": d.get("hostid", "") if device else "",
                  "ip": d.get("ip", "") if device else "", "protocols": d.get("protocols") or []})
    return ok("Policy created")


# ---------------------------------------------------------------- box data
@post("/get/bandwidth/details")
def bandwidth(_):
    bw = S["bandwidth"]
    return 200, {"message_trafficstats_24hour": bw["24hour"], "message_trafficstats_1hour": bw["1hour"]}


@post("/get/sensor/data")
def sensor_data(_):
    return 200, {"message": S["sensor_data"]}


@post("/init/sensor/request")
def init_sensor(_):
    return ok("Sensors Initialized.")


@post("/get/net/config")
def net_config(_):
    return 200, {"message": {"net_config": S["net_config"]}}


@post("/change/mode")
def change_mode(b):
    d = b.get("data") or {}
    conf = d.get("net_config") or {}
    S["net_config"].update({k: str(conf[k]) for k in S["net_config"] if k in conf})
    S["boot_mode"] = d.get("mode")
    return ok("Network configuration saved")


@post("/get/ota/version")
def ota_version(_):
    return 200, {"message": S["ota"]}


@post("/set/firmware/update")
def firmware_update(b):
    version = str(b.get("version") or S["ota"]["current_version"])
    S["ota"]["installed_version"] = version
    return ok("Firmware update to %s started" % version)


@post("/set/app/update")
def app_update(b):
    return ok("App version %s is available in the store" % (b.get("version") or "?"))


@post("/check/version", session=False)
def check_version(_):
    return 200, {"status": bool(S.get("version_ok", True))}


@post("/change/environment", session=False)
def environment(_):
    return 200, {"data": {"environment": S.get("environment", "production")}}


# ---------------------------------------------------------------- live-support chat
@post("/start/chat", session=False)
def start_chat(b):
    fid = "chat-%d-%d" % (now(), len(S["chats"]) + 1)
    S["chats"][fid] = {"open": True, "creator": b.get("creator", ""), "messages": []}
    for text in S["support_agent"].get("greeting", []):
        agent_msg(S["chats"][fid], text)
    return 200, {"status": True, "message": "Chat started", "data": {"firebase_id": fid}}


def chat_of(fid):
    return S["chats"].get(str(fid or ""))


def agent_msg(chat, text):
    agent = S["support_agent"]
    chat["messages"].append({"sender_id": agent["id"], "sender_name": agent["name"], "send_by": "agent",
                             "msg_timestamp": now(), "sender_msg": text})


@post("/stand-in/agent/msg", session=False)
def post_agent_msg(b):
    fid = b.get("firebase_id") or next((f for f in reversed(list(S["chats"])) if S["chats"][f]["open"]), None)
    chat = chat_of(fid)
    if not chat or not chat["open"] or not b.get("sender_msg"):
        return 404, {"status": False, "message": "No open chat, or no sender_msg"}
    agent_msg(chat, b["sender_msg"])
    return 200, {"status": True, "message": "Agent message posted"}


@post("/stand-in/box", session=False)
def set_box(b):
    S["box_online"] = bool(b.get("online"))
    return ok("The box is %s" % ("online" if S["box_online"] else "offline"))


@post("/push/user/msg", session=False)
def push_user_msg(b):
    d = b.get("data") or {}
    chat = chat_of(d.get("firebase_id"))
    if not chat or not chat["open"]:
        return 404, {"status": False, "message": "Chat not found or already ended"}
    chat["messages"].append({k: d.get(k, "") for k in ("sender_id", "sender_name", "sender_msg", "send_by", "msg_timestamp")})
    return 200, {"status": True, "message": "Message sent"}


@post("/get/user/msgs", session=False)
def get_user_msgs(b):
    chat = chat_of((b.get("data") or {}).get("firebase_id"))
    if not chat:
        return 404, {"status": False, "message": "Chat not found"}
    return 200, {"status": True, "message": "", "data": chat["messages"]}


@post("/save/chat", session=False)
def save_chat(b):
    chat = chat_of(b.get("firebase_id"))
    if not chat:
        return 404, {"status": False, "message": "Chat not found"}
    chat["open"] = False
    return 200, {"status": True, "message": "Chat saved"}


# ---------------------------------------------------------------- PubNub REST
class Bus:
    """Published messages by timetoken (17 digits, 100 ns units), kept for long-poll subscribers."""

    def __init__(self):
        self.cond, self.messages, self.last = threading.Condition(), [], 0

    def timetoken(self):
        with self.cond:
            self.last = max(time.time_ns() // 100, self.last + 1)
            return self.last

    def publish(self, sub_key, channel, payload, publisher):
        with self.cond:
            tt = self.timetoken()
            self.messages = self.messages[-999:] + [(tt, channel, sub_key, payload, publisher)]
            self.cond.notify_all()
            return tt

    def wait(self, channels, since, timeout=20.0):
        def pending():
            return [m for m in self.messages if m[0] > since and m[1] in channels]
        with self.cond:
            self.cond.wait_for(pending, timeout)
            return pending()


BUS = Bus()


def envelope(tt, messages=()):
    return {"t": {"t": str(tt), "r": 1},
            "m": [{"a": "1", "f": 0, "i": who, "p": {"t": str(t), "r": 1}, "k": key, "c": ch, "d": data, "b": ch}
                  for t, ch, key, data, who in messages]}


def payload_of(text):
    try:
        return json.loads(text)
    except ValueError:
        return text


def pubnub(method, parts, query, body):
    """Answers a PubNub REST path (split at "/", each part unquoted); None if it is not one."""
    if parts[:2] == ["v2", "subscribe"] and len(parts) >= 4:
        channels = set(filter(None, parts[3].split(",")))
        since = int(query.get("tt", "0") or 0)
        if since == 0:
            return 200, envelope(BUS.timetoken())
        found = BUS.wait(channels, since)
        return 200, envelope(found[-1][0] if found else since, found)
    if parts[:1] == ["publish"] and len(parts) >= 6:
        text = "/".join(parts[6:]) if method == "GET" else body.decode("utf-8")
        tt = BUS.publish(parts[2], parts[4], payload_of(text), query.get("uuid", "publisher"))
        return 200, [1, "Sent", str(tt)]
    if parts[:2] == ["v2", "presence"] and parts[-1] in ("leave", "heartbeat"):
        reply = {"status": 200, "message": "OK", "service": "Presence"}
        return 200, dict(reply, action="leave") if parts[-1] == "leave" else reply
    if parts[:2] in (["v1", "push"], ["v2", "push"]):
        return 200, [1, "Modified Channels"]
    if parts[:2] == ["time", "0"]:
        return 200, [BUS.timetoken()]
    return None


# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        with LOG:
            print("%s %s" % (time.strftime("%H:%M:%S"), fmt % args), flush=True)

    def reply(self, code, obj):
        data = json.dumps(obj).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def serve(self, method):
        url = urllib.parse.urlsplit(self.path)
        query = dict(urllib.parse.parse_qsl(url.query))
        parts = [urllib.parse.unquote(p) for p in url.path.strip("/").split("/")]
        body = self.body()
        try:
            answer = pubnub(method, parts, query, body)
            if answer is None and method == "POST" and url.path.rstrip("/") in POST:
                answer = self.api(url.path.rstrip("/"), body)
            if answer is None:
                answer = (404, {"message": "Unknown endpoint %s" % url.path})
        except Exception as e:  # a bug here must not kill the connection silently
            answer = (500, {"message": "Server error: %r" % e})
        try:
            self.reply(*answer)
        except (BrokenPipeError, ConnectionResetError):
            pass                # a long-poll the client gave up on

    def body(self):
        if "chunked" not in self.headers.get("Transfer-Encoding", ""):
            return self.rfile.read(int(self.headers.get("Content-Length") or 0))
        data = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0], 16)
            data += self.rfile.read(size)
            self.rfile.readline()
            if size == 0:
                return data

    def api(self, path, body):
        try:
            b = json.loads(body or b"{}")
        except ValueError:
            return bad("Request body is not JSON")
        fn, session = POST[path]
        b = b if isinstance(b, dict) else {}
        with LOCK:
            acc = S["account"]
            if session and any(b.get(k) not in (None, acc[k]) for k in ("namespace", "postkey", "token")):
                return bad("Session expired, please log in again", 401)
            if session and not S.get("box_online", True):
                return bad("Prytex is inactive.", 409)
            return fn(b)

    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8089)
    ap.add_argument("--seed", default=str(Path(__file__).with_name("seed.json")))
    args = ap.parse_args()
    load(args.seed)
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    server.daemon_threads = True
    print("Stand-in API + PubNub on http://localhost:%d  (user %s)" % (args.port, S["account"]["username"]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
