/*
 * Keeps one shared water simulation, created when the class loads.
 */
package com.drarevan.lwp.purewater;

public class SimulationHolder {
	public static WaterSimulation simulation = new WaterSimulation(WaterSimulation.WaveType.DEFAULT);
}
