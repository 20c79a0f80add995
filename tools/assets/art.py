"""Placeholder art: one solid shape per image, with an optional word, written as PNG."""
import os

from PIL import Image, ImageDraw, ImageFont

WORD_FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"


def png(out, path, w, h, color, word=None, shape="rect", word_color=(255, 255, 255, 255), boxes=()):
    """Writes <out>/<path>.png: a w x h image holding one shape ("rect", "ellipse", "frame" or
    the thin "outline") in color (r, g, b[, a]) on a transparent ground (color None: no shape),
    and the word centred on it. boxes, drawn on top, mark where a screen's fixed touch zones
    lie: each is (x, y, w, h, color, word[, word_color]) in the image's own pixels."""
    img = Image.new("RGBA", (w, h), (0, 0, 0, 0))
    d = ImageDraw.Draw(img)
    shape_word(d, 0, 0, w, h, color, word, shape, word_color)
    for box in boxes:
        shape_word(d, box[0], box[1], box[2], box[3], box[4], box[5], "rect",
                   box[6] if len(box) > 6 else (255, 255, 255, 255))
    save(img, out, path)


def shape_word(d, x, y, w, h, color, word, shape, word_color):
    """One shape at (x, y, w, h) and its word, shrunk until it fits; '\\n' breaks lines."""
    if color is not None:
        color = rgba(color)
        if shape == "ellipse":
            d.ellipse([x, y, x + w - 1, y + h - 1], fill=color)
        elif shape in ("frame", "outline"):
            d.rectangle([x, y, x + w - 1, y + h - 1], outline=color,
                        width=max(1, min(w, h) // 12) if shape == "frame" else max(3, min(w, h) // 50))
        else:
            d.rectangle([x, y, x + w - 1, y + h - 1], fill=color)
    if not word:
        return
    size = max(8, h * 3 // 4 // (word.count("\n") + 1))
    while True:
        font = ImageFont.truetype(WORD_FONT, size)
        box = d.multiline_textbbox((0, 0), word, font=font, align="center")
        if size <= 8 or (box[2] - box[0] <= w - 6 and box[3] - box[1] <= h - 4):
            break
        size -= 1
    d.multiline_text((x + (w - box[2] - box[0]) / 2, y + (h - box[3] - box[1]) / 2), word, font=font,
                     fill=rgba(word_color), align="center")


def digits(out, path, cw, ch, color):
    """A digit strip: glyphs 0..9 side by side, each cw x ch, outlined in black so they read on
    any ground."""
    img = Image.new("RGBA", (cw * 10, ch), (0, 0, 0, 0))
    d = ImageDraw.Draw(img)
    size = ch * 3 // 2
    while True:
        font = ImageFont.truetype(WORD_FONT, size)
        box = d.textbbox((0, 0), "0", font=font, stroke_width=1)
        if size <= 6 or (box[2] - box[0] <= cw - 1 and box[3] - box[1] <= ch - 1):
            break
        size -= 1
    for i in range(10):
        box = d.textbbox((0, 0), str(i), font=font, stroke_width=1)
        d.text((i * cw + (cw - box[2] + box[0]) / 2 - box[0], (ch - box[3] + box[1]) / 2 - box[1]), str(i),
               font=font, fill=rgba(color), stroke_width=1, stroke_fill=(0, 0, 0, 255))
    save(img, out, path)


def rgba(color):
    return tuple(color) + ((255,) if len(color) == 3 else ())


def save(img, out, path):
    file = os.path.join(out, path + ".png")
    os.makedirs(os.path.dirname(file), exist_ok=True)
    img.save(file, optimize=True)
