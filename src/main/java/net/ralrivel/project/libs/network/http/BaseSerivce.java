package net.ralrivel.project.libs.network.http;

/**
 * Service基类
 */
public class BaseSerivce {
}
