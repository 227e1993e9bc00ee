#!/usr/bin/env python3
"""Stand-in for the AI service behind AIManager (an OpenAI-compatible chat-completions API).

No served package can answer the app's prompts, so this small server composes each reply from the
request itself, in the layout the prompt asks for:
  - the last "FORMATO:" part of the prompt is the layout (it may span lines);
  - "<n>" becomes a digit from a hash of the request;
  - "<name>" with a "name: a / b / c" line in the prompt becomes the choice sharing most words with
    the castaway's words ("> " lines); with none shared, "-" (nothing) if it is offered, else a
    choice by hash;
  - any other "<name>" becomes the castaway's words (with the name before them when the layout
    holds several such fields);
  - with a "RECHAZO:" line, words it refuses give that reply instead.
Usage: python3 stubs/ai_server.py [PORT]   (default 8766)
"""
import hashlib, json, re, sys, unicodedata
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

REFUSED = {"idiota", "imbecil", "estupido", "odio", "matar", "muerte", "telefono", "idiot", "stupid", "hate", "kill", "phone"}


def words(text):
    plain = unicodedata.normalize("NFD", text.lower())
    plain = "".join(c for c in plain if unicodedata.category(c) != "Mn")
    return {w for w in re.findall(r"[a-z0-9]+", plain) if len(w) > 3 or w.isdigit()}


def compose(prompt):
    head, _, layout = prompt.rpartition("FORMATO:")
    lines = head.splitlines()
    said = " ".join(l[2:] for l in lines if l.startswith("> ")).strip()
    refusal = next((l.split(":", 1)[1].strip() for l in lines if l.startswith("RECHAZO:")), None)
    if refusal and words(said) & REFUSED:
        return refusal
    options = {}
    for l in lines:
        key, sep, rest = l.partition(":")
        if sep and " / " in rest:
            options[key.strip().lower()] = [o.strip() for o in rest.split(" / ")]
    digest = int(hashlib.sha256(prompt.encode()).hexdigest(), 16)
    free = [n for n in re.findall(r"<([^<>]+)>", layout) if n != "n" and n.lower() not in options]

    def fill(match):
        name = match.group(1)
        if name == "n":
            return str(digest % 10)
        choices = options.get(name.lower())
        if choices:
            best = max(len(words(c) & words(said)) for c in choices)
            if best == 0 and choices[0] == "-":
                return ""
            tied = [c for c in choices if len(words(c) & words(said)) == best]
            pick = tied[(digest >> len(name)) % len(tied)]
            return "" if pick == "-" else pick
        text = said or name
        return f"{name.capitalize()}: {text}" if len(free) > 1 else text

    reply = re.sub(r"<([^<>]+)>", fill, layout.strip())
    return re.sub(r"[ \t]+", " ", reply).strip()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path.rstrip("/") != "/v1/chat/completions":
            return self.send_error(404)
        request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        prompt = next((m.get("content", "") for m in reversed(request.get("messages", [])) if m.get("role") == "user"), "")
        body = json.dumps({"object": "chat.completion", "model": request.get("model", ""),
                           "choices": [{"index": 0, "finish_reason": "stop",
                                        "message": {"role": "assistant", "content": compose(prompt)}}]}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8766), Handler).serve_forever()
