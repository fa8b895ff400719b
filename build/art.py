# Writes the placeholder art into src/main/res/drawable: one solid shape a PNG. Run: python3 build/art.py
import os, struct, zlib

SHAPES = {  # u, v: 0..1 across and down the image
    'circle': lambda u, v: (u - .5) ** 2 + (v - .5) ** 2 <= .25,
    'square': lambda u, v: True,
    'small': lambda u, v: abs(u - .5) <= .3 and abs(v - .5) <= .3,
    'play': lambda u, v: .15 <= u and abs(v - .5) <= .4 * (.9 - u) / .75,
    'triangle': lambda u, v: v <= .93 and abs(u - .5) <= .45 * (v - .07) / .86,
    'diamond': lambda u, v: abs(u - .5) + abs(v - .5) <= .5,
    'plus': lambda u, v: min(abs(u - .5), abs(v - .5)) <= .17,
}


def png(name, w, h, shape, colour):
    r, g, b = bytes.fromhex(colour)
    rows = b''
    for y in range(h):
        rows += b'\0'
        for x in range(w):  # the part of the pixel inside the shape, from 4 x 4 samples
            n = sum(SHAPES[shape]((x + (i + .5) / 4) / w, (y + (j + .5) / 4) / h) for i in range(4) for j in range(4))
            rows += bytes((r, g, b, n * 255 // 16))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    with open(os.path.join('src/main/res/drawable', name + '.png'), 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


ART = [  # name, width, height, shape, colour: play green, pause red, full screen blue, back from it grey
    ('play', 48, 48, 'play', '2E7D32'), ('play2', 48, 48, 'play', '2E7D32'),
    ('pause', 24, 24, 'square', 'C62828'), ('pause1', 48, 48, 'square', 'C62828'),
    ('full', 24, 24, 'square', '1565C0'), ('full_no', 24, 24, 'small', '616161'),
    ('delete', 24, 24, 'square', '616161'), ('male', 16, 16, 'square', '1E88E5'), ('female', 16, 16, 'circle', 'D81B60'),
    ('home_default', 48, 48, 'square', 'E0E0E0'), ('photo', 48, 48, 'square', 'CFD8DC'), ('bf', 96, 54, 'square', 'C5CAE9'),
    ('user_default', 48, 48, 'circle', 'B0BEC5'), ('column', 32, 32, 'square', '90CAF9'),
    ('index_new', 32, 32, 'circle', 'FFB74D'), ('index_more', 32, 32, 'square', '81C784'),
    ('index_dian_sc', 8, 8, 'circle', '2B6CB0'), ('index_dian_df', 8, 8, 'circle', 'CCCCCC'),
    ('sel_sc', 24, 24, 'circle', '2B6CB0'), ('sel_df', 24, 24, 'circle', '9E9E9E'),  # tab icons, chosen and not (*_seletor)
    ('click', 48, 48, 'square', '2B6CB0'), ('warning', 48, 48, 'square', 'E46C0A'), ('ic_launcher', 48, 48, 'square', '2E7D32'),
    ('bottom_pp_df_ad', 24, 24, 'square', 'F57C00'),  # the camera tab, apart from the other four
    # an event's status button (hd_tit_*), under white text: open to sign up, open to join, closed, running, ended
    ('hd_tit_g', 16, 8, 'square', '2E7D32'), ('hd_tit_l', 16, 8, 'square', '2B6CB0'), ('hd_tit_h', 16, 8, 'square', '757575'),
    ('hd_tit_y', 16, 8, 'square', 'A65F00'), ('hd_tit_r', 16, 8, 'square', 'D32F2F'),
]
# the 35 emoji: seven colours by five shapes, so that no two are alike and neighbours differ in both
COLOURS = ['E53935', 'FB8C00', 'FDD835', '43A047', '00ACC1', '1E88E5', '8E24AA']
FORMS = ['circle', 'square', 'triangle', 'diamond', 'plus']
ART += [('ee_%d' % (k + 1), 24, 24, FORMS[k % 5], COLOURS[k % 7]) for k in range(35)]

for a in ART:
    png(*a)
