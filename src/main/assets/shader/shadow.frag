// The shadow that what is drawn casts on the pond floor: its shape, bent and moved a little, in
// translucent black.
#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
uniform float u_refractionRatio;

varying vec2 v_texCoord;
varying vec3 v_normal;

void main() {
    vec2 offset = vec2(v_normal.x, -v_normal.y) * u_refractionRatio - vec2(0.01, 0.015);
    float alpha = texture2D(u_texture, v_texCoord + offset).a;
    gl_FragColor = vec4(0.0, 0.0, 0.0, alpha * 0.35);
}
