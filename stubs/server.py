#!/usr/bin/env python3
"""Stand-in for the app's REST server (stubs/ is not the real server): a small working
replacement, Python standard library only, for the endpoints that ApiService calls, plus the
update files (release JSON, APK) and ad images, served from the files folder.

All state lives in one JSON data file, read again on every request and written back after each
change, so an operator can edit it (feedback replies, the ban list) while the server runs.

    python3 stubs/server.py [--port 8080] [--data stubs/data.json] [--files stubs/files]
"""
import argparse
import json
import os
import threading
import time
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
ARGS = None


def load():
    with open(ARGS.data, encoding="utf-8") as f:
        data = json.load(f)
    for key in ("users", "jobs", "workers", "visits", "calls", "feedback", "banned", "notices"):
        data.setdefault(key, [])
    return data


def save(data):
    tmp = ARGS.data + ".tmp"
    with open(tmp, "w", encoding="utf-8") as f:
        json.dump(data, f, ensure_ascii=False, indent=1)
    os.replace(tmp, ARGS.data)


def now_ms():
    return int(time.time() * 1000)


def next_id(items):
    return max((item["id"] for item in items), default=0) + 1


def ok(data=None, msg="ok"):
    return {"code": 0, "msg": msg, "data": data}


def fail(msg):
    return {"code": 1, "msg": msg, "data": None}


def find(items, item_id):
    return next((item for item in items if item["id"] == item_id), None)


def period(ms, kind):
    day = datetime.fromtimestamp(ms / 1000)
    if kind == "year":
        return day.strftime("%Y")
    if kind == "month":
        return day.strftime("%Y-%m")
    if kind == "week":
        year, week, _ = day.isocalendar()
        return "%d-W%02d" % (year, week)
    return day.strftime("%Y-%m-%d")


JOB_FIELDS = ("user_id", "device_id", "job_type", "salary", "city", "contact_name", "phone", "work_date")
WORKER_FIELDS = ("user_id", "device_id", "name", "age", "phone", "city", "skill")


def absolute(url, host):
    """An image named by file name alone is served from the files folder."""
    return url if not url or "://" in url else "http://%s/%s" % (host, url)


def api(method, parts, query, body, data, host):
    """Answers one API call; returns (response, changed)."""
    route = (method, "/".join(p if not p.lstrip("-").isdigit() else "#" for p in parts))
    num = next((int(p) for p in parts if p.lstrip("-").isdigit()), None)
    city = query.get("city", [""])[0]

    if route == ("POST", "login"):
        user = next((u for u in data["users"] if u["phone"] == body.get("phone")), None)
        if user is None or user["password"] != body.get("password"):
            return fail("手机号或密码错误"), False
        return ok(public_user(user, token="token_%d_%d" % (user["id"], now_ms()))), False
    if route == ("POST", "register"):
        if not body.get("phone") or not body.get("password"):
            return fail("手机号和密码不能为空"), False
        if any(u["phone"] == body["phone"] for u in data["users"]):
            return fail("该手机号已注册"), False
        user = {"id": next_id(data["users"]), "phone": body["phone"], "password": body["password"],
                "name": body.get("name", ""), "create_time": now_ms()}
        data["users"].append(user)
        return ok(public_user(user)), True
    if route == ("GET", "users"):
        return ok([{k: u[k] for k in ("id", "phone", "name", "create_time")} for u in data["users"]]), False

    if route == ("GET", "jobs"):
        jobs = [dict(j, image_url=absolute(j["image_url"], host)) for j in data["jobs"] if not city or j["city"] == city]
        return ok(sorted(jobs, key=lambda j: j["create_time"], reverse=True)), False
    if route == ("POST", "jobs"):
        job = {k: body.get(k, "") for k in JOB_FIELDS}
        job.update(id=next_id(data["jobs"]), user_id=body.get("user_id") or 0, address="", image_url="",
                   status=0, create_time=now_ms())
        data["jobs"].append(job)
        return ok(job), True
    if route in (("PUT", "jobs/#"), ("DELETE", "jobs/#")):
        job = find(data["jobs"], num)
        if job is None:
            return fail("招聘不存在"), False
        if method == "DELETE":
            data["jobs"].remove(job)
        else:
            job.update({k: v for k, v in body.items() if k in JOB_FIELDS})
        return ok(), True

    if route == ("GET", "workers"):
        workers = [dict(w, photo_url=absolute(w["photo_url"], host)) for w in data["workers"] if not city or w["city"] == city]
        return ok(sorted(workers, key=lambda w: w["id"], reverse=True)), False
    if route == ("POST", "workers"):
        worker = {k: body.get(k, "") for k in WORKER_FIELDS}
        worker.update(id=next_id(data["workers"]), user_id=body.get("user_id") or None, gender="", intro="",
                      photo_url="", today_status="unknown")
        data["workers"].append(worker)
        return ok(worker), True
    if route in (("PUT", "workers/#/status"), ("DELETE", "workers/#")):
        worker = find(data["workers"], num)
        if worker is None:
            return fail("工人不存在"), False
        if method == "DELETE":
            data["workers"].remove(worker)
        else:
            worker["today_status"] = body.get("today_status", "unknown")
        return ok(), True
    if route == ("PUT", "workers/status"):
        hits = [w for w in data["workers"] if w["phone"] == body.get("phone")]
        for w in hits:
            w["today_status"] = body.get("today_status", "unknown")
        return ok({"updated": len(hits)}), bool(hits)
    if route == ("POST", "workers/delete-by-phone"):
        before = len(data["workers"])
        data["workers"] = [w for w in data["workers"] if w["phone"] != body.get("phone")]
        return ok({"deleted": before - len(data["workers"])}), True

    if route == ("POST", "visits"):
        data["visits"].append({"device_id": body.get("device_id", ""), "time": now_ms()})
        return ok(), True
    if route == ("GET", "visits/stats"):
        counts = {}
        for v in data["visits"]:
            key = period(v["time"], query.get("type", ["day"])[0])
            counts[key] = counts.get(key, 0) + 1
        return ok([{"period": k, "count": counts[k]} for k in sorted(counts, reverse=True)]), False
    if route == ("GET", "visits/total"):
        today = period(now_ms(), "day")
        return ok({"total": len(data["visits"]),
                   "today": sum(1 for v in data["visits"] if period(v["time"], "day") == today)}), False
    if route == ("GET", "stats/global"):
        return ok({"total_registered_users": len(data["users"]), "total_published_jobs": len(data["jobs"])}), False

    if route == ("POST", "admin/notify"):
        data["notices"].append({"time": now_ms()})
        return ok(), True
    if route == ("POST", "calls"):
        data["calls"].append({"device_id": body.get("device_id", ""), "phone": body.get("phone", ""), "time": now_ms()})
        return ok(), True
    if method == "GET" and len(parts) == 2 and parts[0] == "ban":
        return ok({"banned": parts[1] in data["banned"]}), False
    if route == ("POST", "feedback"):
        data["feedback"].append({"id": next_id(data["feedback"]), "device_id": body.get("device_id", ""),
                                 "content": body.get("content", ""), "reply": "", "read": False,
                                 "time": now_ms()})
        return ok(), True
    if route == ("GET", "feedback/reply"):
        device = query.get("device_id", [""])[0]
        return ok([{"id": f["id"], "content": f["content"], "reply": f["reply"]} for f in data["feedback"]
                   if f["device_id"] == device and f.get("reply") and not f.get("read")]), False
    if route == ("PUT", "feedback/#/read"):
        item = find(data["feedback"], num)
        if item is None:
            return fail("反馈不存在"), False
        item["read"] = True
        return ok(), True
    return None, False


def public_user(user, token=""):
    return {"id": user["id"], "phone": user["phone"], "name": user["name"], "token": token}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, payload, content_type="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def handle_any(self):
        url = urlparse(self.path)
        parts = [p for p in url.path.split("/") if p]
        if parts[:1] != ["api"]:
            return self.serve_file(parts)
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.send(400, b'{"code":1,"msg":"bad json"}')
        with LOCK:
            data = load()
            resp, changed = api(self.command, parts[1:], parse_qs(url.query), body, data, self.headers.get("Host", ""))
            if changed:
                save(data)
        if resp is None:
            return self.send(404, json.dumps(fail("not found")).encode())
        self.send(200, json.dumps(resp, ensure_ascii=False).encode("utf-8"))

    def serve_file(self, parts):
        path = os.path.join(ARGS.files, *parts)
        if self.command != "GET" or not parts or ".." in parts or not os.path.isfile(path):
            return self.send(404, b"not found", "text/plain")
        with open(path, "rb") as f:
            payload = f.read()
        kind = {".json": "application/json", ".png": "image/png", ".apk": "application/vnd.android.package-archive"}
        self.send(200, payload, kind.get(os.path.splitext(path)[1], "application/octet-stream"))

    do_GET = do_POST = do_PUT = do_DELETE = handle_any

    def log_message(self, fmt, *args):
        if not ARGS.quiet:
            super().log_message(fmt, *args)


def main():
    global ARGS
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    parser.add_argument("--files", default=os.path.join(HERE, "files"))
    parser.add_argument("--quiet", action="store_true")
    ARGS = parser.parse_args()
    server = ThreadingHTTPServer((ARGS.host, ARGS.port), Handler)
    print("stub server on http://%s:%d/" % (ARGS.host, ARGS.port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
