#!/usr/bin/env python3
"""Fails (exit 1) when aapt's R.java (argv[1]) gives a field of the committed R.java (argv[2]) another value."""
import re, sys

def fields(path):
    out, cls = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            cls = m.group(1)
        m = re.search(r"\bint (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m:
            out[(cls, m.group(1))] = int(m.group(2), 0)
    return out

generated, committed = fields(sys.argv[1]), fields(sys.argv[2])
bad = [f"R.{c}.{n}: R.java {v:#x}, aapt {generated.get((c, n), 0):#x}"
       for (c, n), v in sorted(committed.items()) if generated.get((c, n)) != v]
print("\n".join(bad) or f"R ids: all {len(committed)} match R.java")
sys.exit(1 if bad else 0)
