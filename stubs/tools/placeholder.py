#!/usr/bin/env python3
# Writes a placeholder drawable: one solid shape (a filled square) of the given colour, as PNG.
# Usage: placeholder.py <file.png> <RRGGBB> [size]
import struct, sys, zlib

def png(path, rgb, size):
    r, g, b = bytes.fromhex(rgb)
    rows = b"".join(b"\0" + bytes([r, g, b]) * size for _ in range(size))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))

png(sys.argv[1], sys.argv[2], int(sys.argv[3]) if len(sys.argv) > 3 else 48)
