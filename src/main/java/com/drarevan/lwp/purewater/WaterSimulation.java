/*
 * Simulates ripples on a 41 by 41 height grid spanning -1 to 1 in x and y, writing heights into a
 * dynamic mesh. Touches queued by addTouch are applied at the start of the next step, and
 * addEdgePressure feeds decaying sources along one side. Each step advances the wave with two
 * swapped height buffers and neighbour differences; once every height is near zero, getMesh
 * returns a flat quad and step idles until new input.
 */
package com.drarevan.lwp.purewater;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;

import java.util.ArrayList;
import java.util.List;

public class WaterSimulation {

    /**
     * Both stay 0 until set; with radius 0 a drop touches no cells.
     */
    private int radius;
    private float force;

    private int resolution;
    private int gridSize;
    private float spacing;

    private com.badlogic.gdx.graphics.Mesh mesh;
    private com.badlogic.gdx.graphics.Mesh quadMesh;
    private float[] vertices;

    /**
     * heightCurr holds the latest heights and heightPrev the ones before, which the next step
     * overwrites with new values before the swap.
     */
    private float[] heightPrev;
    private float[] heightCurr;
    private float[] swapBuffer;
    /**
     * Per-cell amounts added to the height each step, decaying by 0.95 per step while at least
     * 1.0e-3.
     */
    private float[] sources;
    private float[] normals;
    
    private List<com.badlogic.gdx.math.Vector3> pending;

    /**
     * True once every height is within 5.0e-4 of zero; it stops step and switches getMesh to the
     * flat quad.
     */
    private Boolean settled = false;
    private WaveType type;
    
    public Boolean enabled = true;
  
    public static enum WaveType {
    	DEFAULT
    };

    public WaterSimulation(WaveType type) {
    	this.type = type;
    	switch(type) {
    	default: 
    		// Every wave type uses 40 cells per side, giving 41 points per side and spacing 0.05.
    		resolution = 40;
    		break;
    	}
    	
        gridSize = resolution + 1;
        spacing = 2.0f / resolution;

        heightCurr = new float[gridSize * gridSize];
        heightPrev = new float[gridSize * gridSize];
        sources = new float[gridSize * gridSize];

        normals = new float[gridSize * gridSize * 4];
        // Not static because step rewrites the vertices; 3 position floats plus 4 difference
        // values match the 7-float layout of buildVertices.
        mesh = new com.badlogic.gdx.graphics.Mesh (false, gridSize * gridSize,
                resolution * resolution * 6, VertexAttribute.Position(),
                new VertexAttribute(Usage.Generic, 4, "a_normals"));
        
        mesh.setIndices(buildIndices());
        vertices = buildVertices();
        mesh.setVertices(vertices);
        
        quadMesh = new com.badlogic.gdx.graphics.Mesh(true, 4,
                6,
                VertexAttribute.Position(), 
                new VertexAttribute(Usage.Generic, 4, "a_normals"));
        
        // flat quad drawn once the surface has settled
        quadMesh.setVertices(new float[] {
                -1.0f, -1.0f, 0, 0, 0, 0, 0, 1.0f, -1.0f, 0, 0, 0, 0, 0,-1.0f, 1.0f, 0,
                0, 0, 0, 0, 1.0f, 1.0f, 0, 0, 0, 0, 0,
        });
        
        quadMesh.setIndices(new short[] {
                0, 1, 2, 2, 1, 3
        });

        pending = new ArrayList<com.badlogic.gdx.math.Vector3> ();
    }
    
    private void applyDrop(com.badlogic.gdx.math.Vector3 drop) {
        // gridSize/2 is the integer 20, so drop.x of -1, 0 and 0.5 maps to columns 0, 20 and 30.
        int mouseX = (int) ((float) (gridSize / 2) * (1.0f + drop.x));
        int mouseY = (int) ((float) (gridSize / 2) * (1.0f + drop.y));

        // Covers a square of side 2*radius and pushes down by force*cos(d/radius*pi/2). Border cells
        // are skipped so the edges stay at rest.
        for (int i = mouseY - radius; i < mouseY + radius; i++) {
            for (int j = mouseX - radius; j < mouseX + radius; j++) {
                float distance = (float) Math.sqrt((mouseY - i) * (mouseY - i) + (mouseX - j) * (mouseX - j));
                // Square corners lie beyond radius, where the cosine turns negative and the height
                // is raised instead; with radius 3 a corner about 4.24 away gets roughly -0.61
                // times force.
                float pressure = (float) (Math.cos(distance / radius * Math.PI / 2f) * force);
                if (i > 0 && i < gridSize - 1 && j > 0 && j < gridSize- 1) {
                    heightCurr[i * gridSize + j] -= pressure;
                }
            }
        }
    }

    private float[] buildVertices() {
        // Vertex i*gridSize+j matches the height arrays' index; z and the four difference slots
        // start at 0 and are filled by step.
        float[] vertices = new float[gridSize * gridSize * 7];

        int vertexIndex = 0;
        for (int i = 0; i < (resolution + 1); i++) {
            float y = (float) i / (float) resolution;
            for (int j = 0; j < (resolution + 1); j++) {
                float x = (float) j / (float) resolution;

                vertices[vertexIndex++] = (-1.0f + (x * 2.0f));
                vertices[vertexIndex++] = (-1.0f + (y * 2.0f));
                vertices[vertexIndex++] = 0;
                vertices[vertexIndex++] = 0;
                vertices[vertexIndex++] = 0;
                vertices[vertexIndex++] = 0;
                vertices[vertexIndex++] = 0;
            }
        }

        return vertices;
    }

    private short[] buildIndices() {
        short[] indices = new short[resolution * resolution * 6];
        int bufferIndex = 0;
        for (int y = 0; y < resolution; y++) {
            for (int x = 0; x < resolution; x++) {
                if (x >= resolution || y >= resolution) {
                    continue;
                }
                // Two triangles per cell from its lower-left corner; with resolution 40 the first
                // cell gives 0,1,41 and 41,1,42, as resolution+blID+1 is the point one row up.
                short blID = (short) ((resolution + 1) * y + x);
                indices[bufferIndex++] = blID;
                indices[bufferIndex++] = (short) (blID + 1);
                indices[bufferIndex++] = (short) (resolution + blID + 1);
                indices[bufferIndex++] = (short) (resolution + blID + 1);
                indices[bufferIndex++] = (short) (blID + 1);
                indices[bufferIndex++] = (short) (blID + resolution + 2);
            }
        }
        return indices;
    }

    public void step() {  
    	// Both this and addTouch lock the queue; exactly the drops applied are then removed from
    	// the front, so none is applied twice.
    	synchronized(pending) {
    		int touches = pending.size();
    		
    		if(touches > 0) {
    			settled = false;
    			for(int i = 0; i < touches; i++)
    				applyDrop(pending.get(i));
    		
	        	for(int i = 0; i < touches; i++)
	        		pending.remove(0);
    		}
        }
        
        if(!settled) {
            for (int x = 1; x < gridSize - 1; x++) {
                for (int y = 1; y < gridSize - 1; y++) {
                    // Half the sum of the four neighbours minus the older height, plus the source;
                    // the result overwrites the older value in place.
                    heightPrev[x + y * gridSize] = ((heightCurr[(x + y * gridSize) - gridSize]
                           + heightCurr[x + y * gridSize + gridSize] + heightCurr[(x + y * gridSize) + 1] 
                           + heightCurr[(x + y * gridSize) - 1]) / 2) - heightPrev[x + y * gridSize] + sources[x + y * gridSize];
                 
                    // Damping by 0.95 per step lets ripples die out so the surface can settle.
                    heightPrev[x + y * gridSize] *= 0.95;
        
                    // Sources below 1.0e-3, negative ones included, stop decaying and keep adding
                    // the same amount each step.
                    if(sources[x + y * gridSize] >= 1.0e-3)
                    	sources[x + y * gridSize] *=0.95;
                }
            }
        
        	for(int x = 1; x < gridSize - 1; x++) {
        		for(int y = 1; y < gridSize - 1 ; y++) {
        			int gridIndex = gridSize * y + x;
        			int bufferIndex = gridIndex * 4;
        			normals[bufferIndex] = heightPrev[gridIndex] - heightPrev[gridIndex - 1];
        			normals[bufferIndex + 1] = heightPrev[gridIndex] - heightPrev[gridIndex - gridSize];
        			normals[bufferIndex + 2] = heightPrev[gridIndex] - heightPrev[gridIndex + 1];
        			normals[bufferIndex + 3] = heightPrev[gridIndex] - heightPrev[gridIndex + gridSize];        			
        		}
        	}
            
            settled = true;
            
            for (int i = 0; i < heightPrev.length; i++) {
            	int bufferIndex = i * 7;
            	int normalsIndex = i * 4;
                vertices[bufferIndex + 2] = heightPrev[i];
                
                vertices[bufferIndex + 3] = normals[normalsIndex];
                vertices[bufferIndex + 4] = normals[normalsIndex + 1];
                vertices[bufferIndex + 5] = normals[normalsIndex + 2];
                vertices[bufferIndex + 6] = normals[normalsIndex + 3];
                
                settled = (Math.abs(heightPrev[i]) > 5.0e-4 ? false : settled);
            }
            mesh.setVertices(vertices);
            
            swapBuffer = heightPrev;
            heightPrev = heightCurr; 
            heightCurr = swapBuffer;
        }
    }

    public void setForce(float force) {
        this.force = force;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void addEdgePressure(int side, float amount) {
    	settled = false;
		// Side 0 is left, any other value below 2 is right, 2 is top and anything above 2 is
		// bottom.
		if(side < 2) { // Side
	    	int halfGridSize = gridSize / 2;
	    	int iterations = halfGridSize;
	    	if(side == 0) { // Left
		    	// Columns 1 to 19 get amount divided by their distance from the edge: column 1
		    	// gets amount, column 4 a quarter.
		    	for(int x = 1; x < iterations; x++) {
		    		float pressure = amount / x;
		    		for(int y = 0; y < gridSize; y++) {
		    			sources[gridSize * y + x] += pressure;		    		
		    		}   	    		
		    	}   
	    	} else { // Right
		    	for(int x = 1; x < iterations; x++) {
		    		float pressure = amount / x;
		    		for(int y = 0; y < gridSize; y++) {
		    			sources[gridSize * y + gridSize - x - 1] += pressure;		    		
		    		}   	    		
		    	}   	    	
	    	}  	
		} else { // Top/Bottom
	    	int rowSize = gridSize;
	    	// 41/8 is 5, so top and bottom reach only 4 rows; top maps x 1 to 4 to rows 40 down to
	    	// 37.
	    	int iterations = gridSize / 8;
	    	if(side == 2) { // Top
		    	for(int x = 1; x < iterations; x++) {
		    		float pressure = amount / x;
		    		int rowNum = rowSize * (gridSize - x);
		    		for(int y = 0; y < rowSize; y++) {
		    			sources[rowNum + y] += pressure;		    		
		    		}   	    		
		    	}   
	    	} else { // Bottom
		    	for(int x = 1; x < iterations; x++) {
		    		float pressure = amount / x;
		    		int rowNum = rowSize * x;
		    		for(int y = 0; y < rowSize; y++) {
		    			sources[rowNum + y] += pressure;		    		
		    		}   	    		
		    	}   	    	
	    	}  	
		}
    }
    
    public void addTouch(com.badlogic.gdx.math.Vector3 point) {
    	synchronized(pending) {
    		pending.add(point);
    	}
    }

    public float getDelta() {
        return spacing;
    }

	public com.badlogic.gdx.graphics.Mesh getMesh() {
		// The quad's vertices all have z 0 and zero differences.
		return settled ? quadMesh : mesh;
	}
}
