// Stars mirrored on the surface, moved like the reflection.
#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
uniform float u_refractionRatio;
uniform float u_offsetX;
uniform float u_distanceFraction;

varying vec2 v_texCoord;
varying vec3 v_normal;

void main() {
    vec2 uv = v_texCoord + vec2(v_normal.x, -v_normal.y) * 0.1 * u_refractionRatio
            + vec2((u_offsetX - 0.5) * 0.1 * u_distanceFraction, 0.0);
    vec4 color = texture2D(u_texture, uv);
    gl_FragColor = vec4(color.rgb, color.a * 0.8);
}
