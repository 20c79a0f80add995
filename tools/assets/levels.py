"""Level data: data/data.bin, data/a.bin, data/m.bin and the level art."""
import os
import struct

LEVELS = 6
CLASSES = 101


def be(fmt, *v):
    return struct.pack(">" + fmt, *v)


def section(data):
    return be("i", len(data)) + data


def header(blocks):
    """S2: block offsets into S8, the unused header shorts, the table sizes and the per-class
    records (frameX, frameY, frameFlags, frameTypes, frameExtra)."""
    offs = [0]
    for b in blocks:
        offs.append(offs[-1] + len(b))
    d = be("b", len(blocks)) + b"".join(be("i", o) for o in offs)
    d += be("4h", 0, 0, 0, 0) + be("3h", 102, 1, 102)
    d += b"".join(be("h", 0) for _ in blocks)
    d += be("b", CLASSES)
    for c in range(CLASSES):
        d += be("hhbbb", 0, 0, 1 if c == 48 else 0, 0, 0)
    return d


def rows3(table, width):
    d = be("h", len(table))
    for rows in table:
        d += be("h", len(rows))
        for r in rows:
            d += be("%dh" % width, *r)
    return d


def bullets():
    """S4: schedule groups (rows of 4), patterns (rows of 14), motions (rows of 5), point rows
    ((dx, dy) byte pairs) and path segments (rows of 3)."""
    d = rows3([[[0, 30, 1, 0]] for _ in range(21)], 4)
    d += rows3([[[0, 0, 0, 1, 90, 6, 0, 0, 0, 0, 0, 0, 0, 0]]], 14)
    d += rows3([[[0, 0, 0, 0, 0]]], 5)
    d += be("h", 54) + b"".join(be("h", 2) + be("4b", 0, 0, 0, -4) for _ in range(54))
    d += rows3([[[i, 1, 0]] for i in range(54)], 3)
    return d


def level_block(rows):
    d = be("hhih", 480, 1600, 0, 0) + be("h", len(rows))
    off = 0
    d += be("i", off)
    for r in rows:
        off += 2 * len(r)
        d += be("i", off)
    for r in rows:
        d += be("%dh" % len(r), *r)
    return d


def make(out):
    blocks = [level_block([[i] + [0] * 59 for i in range(3)]) for _ in range(LEVELS)]
    data = section(b"") + section(header(blocks)) + section(b"") + section(bullets())
    data += section(b"") * 3 + section(b"".join(blocks))
    os.makedirs(os.path.join(out, "data"), exist_ok=True)
    with open(os.path.join(out, "data", "data.bin"), "wb") as f:
        f.write(data)
