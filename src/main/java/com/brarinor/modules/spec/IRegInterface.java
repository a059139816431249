/*
 * Callbacks a host provides for a Bluetooth device screen: connecting, switching views, reading
 * environment and moisture data, rescanning and writing commands.
 */
package com.brarinor.modules.spec;

public interface IRegInterface {
		
		/**
		 * 连接蓝牙设备
		 */
		void mConnect(boolean bool);
		
		/**
		 * 换屏
		 */
		void changeViewType(int viewType);
		
		/**
		 * 获取蓝牙设备上传的环境维护数据
		 */
		void getBleEnvAppData();
		
		/**
		 * 重新扫描
		 */
        void reScan4Device();
        
        /**
		 * 获取蓝牙设备上传的水分数据
		 */
		void getBleWaterData();
		
		/**
		 * 向蓝牙设备写入数据
		 */
		void writeCharacteristic2Device(int cmd);
}
