// What lies under the water, bent by the ripples, with the light's highlight on top.
#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
uniform float u_refractionRatio;

varying vec2 v_texCoord;
varying vec3 v_normal;
varying float v_specular;

void main() {
    vec4 color = texture2D(u_texture, v_texCoord + vec2(v_normal.x, -v_normal.y) * u_refractionRatio);
    gl_FragColor = vec4(color.rgb + v_specular, color.a);
}
