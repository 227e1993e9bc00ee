#!/usr/bin/env python3
"""Small working replacement of the app's web server, behind WebManager.

  GET  /bottles            a bottle thrown by another castaway (204 when the sea holds none)
  POST /bottles            throws a bottle: {"sender", "location", "message"}
  GET  /report             the universal daily report (data/report.json: "es" and "en" sections)
  GET  /tides?sources=a,b  the day's cultural tides of those source domains (data/tides.json)
  GET  /search?city=X      the cultural activity of a city (data/cities.json)
Bottles are kept in memory while the server runs. Usage: python3 stubs/web_server.py [PORT] (8765)
"""
import json, os, random, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
bottles, lock = [], threading.Lock()


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, payload=None):
        body = b"" if payload is None else json.dumps(payload, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/bottles":
            with lock:
                return self.reply(200, random.choice(bottles)) if bottles else self.reply(204)
        if url.path == "/report":
            return self.reply(200, load("report.json"))
        if url.path == "/tides":
            wanted = [s.strip().lower() for s in query.get("sources", "").split(",") if s.strip()]
            tides = [t for t in load("tides.json")
                     if any(urlparse(t["url"]).hostname.endswith(s.removeprefix("www.")) for s in wanted)]
            return self.reply(200, tides)
        if url.path == "/search":
            city = query.get("city", "").strip()
            cities = {k.lower(): v for k, v in load("cities.json").items()}
            text = cities.get(city.lower())
            return self.reply(200, {"text": text or f"En {city} no hay mareas culturales anunciadas hoy: "
                                                     "una buena tarde para una biblioteca pública."})
        self.reply(404, {"error": "not found"})

    def do_POST(self):
        if urlparse(self.path).path != "/bottles":
            return self.reply(404, {"error": "not found"})
        try:
            data = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
            bottle = {k: str(data[k]) for k in ("sender", "location", "message")}
        except (ValueError, KeyError, TypeError):
            return self.reply(400, {"error": "sender, location and message are required"})
        if not bottle["message"].strip():
            return self.reply(400, {"error": "empty message"})
        with lock:
            bottles.append(bottle)
        self.reply(201, bottle)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler).serve_forever()
