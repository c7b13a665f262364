#!/usr/bin/env python3
"""Stand-in for the shop's server, for trying the app and for its tests.

Serves the two calls the app makes, from the sales in sales.json beside this file:
  GET /api/v1/invoiceref?id=ID&api-key=KEY                          -> {"reference_no": ...}
  GET /api/v1/sales?reference=REF&include=items,warehouse&api-key=KEY -> the sale
404 for an unknown id or reference, 401 for another key.
Usage: python3 stubs/shop_server.py [--port 8765] [--key topcity-key]
"""
import argparse
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

SALES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "sales.json")
INCLUDABLE = ("items", "warehouse")


def answer_for(sales, path, query, key):
    """Returns (status, body) for one GET."""
    if query.get("api-key") != key:
        return 401, {"error": "invalid api-key"}
    if path == "/api/v1/invoiceref":
        sale = next((s for s in sales if str(s["id"]) == query.get("id")), None)
        if sale:
            return 200, {"reference_no": sale["reference_no"]}
    elif path == "/api/v1/sales":
        sale = next((s for s in sales if s["reference_no"] == query.get("reference")), None)
        if sale:
            include = query.get("include", "").split(",")
            return 200, {k: v for k, v in sale.items()
                         if k != "id" and (k not in INCLUDABLE or k in include)}
    return 404, {"error": "not found"}


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--key", default="topcity-key")
    args = parser.parse_args()
    with open(SALES, encoding="utf-8") as f:
        sales = json.load(f)

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            status, body = answer_for(sales, url.path, query, args.key)
            data = json.dumps(body).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    print("shop server on http://localhost:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
