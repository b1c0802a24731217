// The water surface. The mesh spans -1..1; a_normals holds each vertex's height minus that of its
// left, lower, right and upper neighbour, which lie delta apart.
attribute vec3 a_position;
attribute vec4 a_normals;

uniform mat4 u_worldView;
uniform float u_ratio;
uniform float delta;
uniform vec3 eye;
uniform vec3 light;

varying vec2 v_texCoord;
varying vec3 v_normal;
varying float v_specular;

void main() {
    v_normal = normalize(vec3(a_normals.z - a_normals.x, a_normals.w - a_normals.y, 2.0 * delta));
    vec3 pos = vec3(a_position.xy, 0.0);
    vec3 toLight = normalize(light - pos);
    vec3 toEye = normalize(eye - pos);
    v_specular = pow(max(dot(reflect(-toLight, v_normal), toEye), 0.0), 64.0);
    // Row 0 of a texture is the top of the surface; u_ratio (width / height) keeps its proportions.
    v_texCoord = vec2(0.5 + 0.5 * a_position.x / u_ratio, 0.5 - 0.5 * a_position.y);
    gl_Position = u_worldView * vec4(pos, 1.0);
}
